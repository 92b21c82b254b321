/*
 * Loads tree icons from configuration into a static cache keyed by node kind, and serves their
 * images. updateAppIcons must run before getIcon can return anything. It rebuilds the cache,
 * refreshes the showIcons flag, and looks up each kind's file name under a key that getPropertyKey
 * builds from the fixed index table.
 */
package xmleditor.appearance.tree;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import xmleditor.dialogs.options.OptionsTree;
import xmleditor.misc.Config;
import xmleditor.util.FxUtil;

public class TreeIcons
{
	public static boolean showIcons = false;

	public static enum TreeIconTarget
	{
		HAS_CHILDREN_COLLAPSED,
		HAS_CHILDREN_EXPANDED,
		NO_CHILDREN,
		COMMENT,
		TEXT,
		CDATA,
		PI,
		ENTITIY_REF;
	}

	private static Map<TreeIconTarget, ImageView> icons = new HashMap<>();
	/**
	 * Fixed index for each kind; getPropertyKey turns COMMENT's index 3 into the key ICON3.
	 */
	private static Map<Integer, TreeIconTarget> targetConfigMapping = new HashMap<>();
	static
	{
		targetConfigMapping.put( 0, TreeIconTarget.NO_CHILDREN );
		targetConfigMapping.put( 1, TreeIconTarget.HAS_CHILDREN_COLLAPSED );
		targetConfigMapping.put( 2, TreeIconTarget.HAS_CHILDREN_EXPANDED );
		targetConfigMapping.put( 3, TreeIconTarget.COMMENT );
		targetConfigMapping.put( 4, TreeIconTarget.TEXT );
		targetConfigMapping.put( 5, TreeIconTarget.CDATA );
		targetConfigMapping.put( 6, TreeIconTarget.PI );
		targetConfigMapping.put( 7, TreeIconTarget.ENTITIY_REF );
	}

	public static void updateAppIcons()
	{
		showIcons = Config.getBooleanProperty( OptionsTree.SHOW_ICONS, false );

		// Clearing first means a kind whose icon property is now unset loses its old icon instead
		// of keeping it.
		icons.clear();
		for( TreeIconTarget target : TreeIconTarget.values() )
		{
			String propertyKey = getPropertyKey( target );
			String fileName = Config.getIconProperty( propertyKey );
			if( fileName != null )
			{
				Image image = FxUtil.getIcon( fileName );
				ImageView imageView = new ImageView( image );
				icons.put( target, imageView );
			}
		}
	}

	public static Image getIcon( TreeIconTarget target )
	{
		ImageView imageView = icons.get( target );
		// Null when the kind has no configured icon or updateAppIcons has not run yet.
		return imageView == null ? null : imageView.getImage();
	}

	public static String getPropertyKey( TreeIconTarget target )
	{
		Integer index = null;
		for( Map.Entry<Integer, TreeIconTarget> entry : targetConfigMapping.entrySet() )
		{
			if( target == entry.getValue() )
			{
				index = entry.getKey();
				break;
			}
		}
		return "ICON" + index;
	}

}
