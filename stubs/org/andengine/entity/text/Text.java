package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's text entity: holds its text, renders nothing. */
public class Text extends Entity {

	private CharSequence mText;

	/**
	 * pCharactersMaximum is ignored; AndEngine's setText throws beyond it.
	 */
	public Text(float pX, float pY, IFont pFont, CharSequence pText, int pCharactersMaximum, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mText = pText;
	}

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence pText) {
		mText = pText;
	}
}
