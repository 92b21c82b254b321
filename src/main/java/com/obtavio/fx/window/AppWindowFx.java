package com.obtavio.fx.window;

import javafx.stage.Stage;

/**
 * Holds the primary stage of the application, the owner of dialogs and alerts.
 */
public class AppWindowFx {

	/**
	 * Null until setPrimaryStage has been called.
	 */
	private static Stage primaryStage;

	public static void setPrimaryStage(Stage stage) {
		primaryStage = stage;
	}

	public static Stage getStage() {
		return primaryStage;
	}
}
