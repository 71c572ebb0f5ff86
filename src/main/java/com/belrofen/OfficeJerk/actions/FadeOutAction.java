/*
 * A SafeAlphaAction that takes alpha to zero over the given duration in seconds.
 */
package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.scenes.scene2d.actions.SafeAlphaAction;

public class FadeOutAction extends SafeAlphaAction {
	public FadeOutAction(float duration) {
		this.setAlpha(0.f);
		this.setDuration(duration);
	}
}
