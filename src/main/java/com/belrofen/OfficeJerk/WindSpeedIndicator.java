/*
 * Shows the wind as a green arrow with a black drop shadow and a two-decimal speed label over a
 * matching shadow label. The constructor lays these four actors out around the group's origin, and
 * updateForWindSpeed rewrites both labels and points both arrows by the speed's sign.
 */
package com.belrofen.OfficeJerk;

import android.graphics.PointF;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;
import com.belrofen.OfficeJerk.uicomponent.Image;

import java.util.Formatter;

public class WindSpeedIndicator extends Group {
	
	private Image arrowImage, arrowShadow;
	private Label textLabel, textShadow;

	public WindSpeedIndicator(TextureRegion arrowSprite, float scaleY, float scaleX, boolean skipRetina) {
		// With skipRetina set, the sprite is treated as half its pixel width when centring;
		// negating half the width centres the arrow on the group's x origin.
		float spriteWidth = arrowSprite.getRegionWidth();
		if(skipRetina) {
			spriteWidth *= .5f;
		}
		float positionX = -spriteWidth/2;
		
		arrowShadow = new Image(arrowSprite, skipRetina);
		// The shadow sits one unit left of the arrow and one unit higher.
		arrowShadow.setX(positionX - 4);
		arrowShadow.setY(1);
		arrowShadow.setColor(Color.BLACK);
		// shift so the scaled arrow stays centred on its unscaled position
		arrowShadow.setX(arrowShadow.getX() + (arrowShadow.getWidth() - (arrowShadow.getWidth() * scaleX))/2);
		arrowShadow.setY(arrowShadow.getY() + (arrowShadow.getHeight() - (arrowShadow.getHeight() * scaleY))/2);
		arrowShadow.setScale(scaleX, scaleY);
		addActor(arrowShadow);
		
		arrowImage = new Image(arrowSprite, skipRetina);
		arrowImage.setX(positionX - 3);
		arrowImage.setColor(Color.GREEN);
		// Example: with a width of 40 and a scaleX of 0.5, x moves right by (40 - 20)/2 = 10 so
		// the scaled arrow keeps its centre.
		arrowImage.setX(arrowImage.getX() + (arrowImage.getWidth() - (arrowImage.getWidth() * scaleX))/2);
		arrowImage.setY(arrowImage.getY() + (arrowImage.getHeight() - (arrowImage.getHeight() * scaleY))/2);
		arrowImage.setScale(scaleX, scaleY);
		addActor(arrowImage);
		
		// Scaling the 128-pixel font by 1/8 gives text about 16 units high, and the negative y
		// scale flips the glyphs vertically.
		BitmapFont font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
		font.getData().setScale(.125f, -.125f);
		LabelStyle shadowStyle = new LabelStyle(font, Color.BLACK);
		LabelStyle labelStyle = new LabelStyle(font, Color.GREEN);
		PointF position = new PointF(-56,22);
		
		textShadow = new Label("0.00", shadowStyle);
		textShadow.setScale(scaleX, scaleY);
		textShadow.setAlignment(Align.center);
		textShadow.setPosition(position.x, position.y);
		addActor(textShadow);
		
		textLabel = new Label("0.00", labelStyle);
		textLabel.setScale(scaleX, scaleY);
		textLabel.setAlignment(Align.center);
		// The label is offset by one unit on each axis from its shadow so the shadow shows along
		// one edge.
		textLabel.setPosition(position.x - 1, position.y - 1);
		addActor(textLabel);
	}
	
	public void updateForWindSpeed(float speed) {
		Formatter formatter = new Formatter();
		// The magnitude is printed, so -1.234 shows as "1.23"; direction is shown only by the
		// arrow's rotation.
		formatter.format("%1.2f", speed < 0 ? speed * -1 : speed);
		textLabel.setText(formatter.out().toString());
		textShadow.setText(formatter.out().toString());
		
		// Zero counts as non-positive, so a speed of 0 turns the arrows 180 degrees.
		if(speed > 0) {
			arrowImage.setRotation(0);
			arrowShadow.setRotation(0);
		} else {
			arrowImage.setRotation(180);
			arrowShadow.setRotation(180);
		}
	}
}
