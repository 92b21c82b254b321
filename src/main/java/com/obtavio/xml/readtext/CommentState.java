/*
 * Recognises XML comments in characters fed one at a time, matching '<!--' to enter a comment and
 * '-->' to leave it. Each completed comment is appended to the caller's list as a pair of its
 * start position and the position just after the closing '>'. A character that breaks a partial
 * match resets the matcher without being rechecked as the first character of a new match.
 */
package com.obtavio.xml.readtext;

import com.obtavio.misc.Pair;

import java.util.List;

class CommentState {
	private boolean isInComment = false;
	private int startCommentMatches = 0;
	private int stopCommentMatches = 0;
	private static char DASH = '-';
	private static char EXCLAMATION = '!';
	private static char BRACKET_START = '<';
	private static char BRACKET_END = '>';
	/**
	 * Position of the '<' of the open comment, or -1 outside one.
	 */
	private int commentStarting = -1;

	public void visit(int pos, char current, List<Pair<Integer, Integer>> commentPositions) {
		if(isInComment) {
			if(stopCommentMatches == 0) {
				if(current == DASH) {
					stopCommentMatches++; // starts '-' !
				} else {
					resetEnd();
				}
				return;
			} else if(stopCommentMatches == 1) {
				if(current == DASH) {
					stopCommentMatches++;
				} else {
					resetEnd();
				}
				return;
			} else if(stopCommentMatches == 2) {
				if(current == BRACKET_END) {
					endComment(pos, commentPositions);
				} else {
					resetEnd();
				}
				return;
			}
		} else {
			if(startCommentMatches == 0) {
				if(current == BRACKET_START) {
					startCommentMatches++;
				} else {
					resetStart();
				}
				return;
			} else if(startCommentMatches == 1) {
				if(current == EXCLAMATION) {
					startCommentMatches++;
				} else {
					resetStart();
				}
				return;
			} else if(startCommentMatches == 2) {
				if(current == DASH) {
					startCommentMatches++;
				} else {
					resetStart();
				}
				return;
			} else if(startCommentMatches == 3) {
				if(current == DASH) {
					startComment(pos);
				} else {
					resetStart();
				}
				return;
			}
		}
	}

	private void resetStart() {
		startCommentMatches = 0;
	}
	
	private void resetEnd() {
		stopCommentMatches = 0;
	}

	/**
	 * Called on the second dash, three positions after '<'; e.g. '<!--x-->' at positions 1 to 8
	 * opens at 4, stores 1, and closes at 8 with the pair (1, 9).
	 */
	private void startComment(int pos) {
		isInComment = true;
		commentStarting = pos - 3;
		startCommentMatches = 0;
		stopCommentMatches = 0;
	}

	private void endComment(int pos, List<Pair<Integer, Integer>> commentPositions) {
		isInComment = false;
		commentPositions.add(Pair.get(commentStarting, pos + 1));
		commentStarting = -1;
		startCommentMatches = 0;
		stopCommentMatches = 0;
	}

	public boolean isInComment() {
		return isInComment;
	}
}
