/*
 * A SafeActor subclass that declares no fields or methods of its own.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.scenes.scene2d.SafeActor;

public class MultiMovieClip extends SafeActor
{
}
