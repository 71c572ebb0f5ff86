package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.graphics.Color;

/**
 * Tweens the target's alpha to a set value, like AlphaAction. The start alpha is read when the
 * action begins, so a restarted action (as in RepeatAction) fades from the alpha it finds then.
 * An action with no target changes nothing.
 */
public class SafeAlphaAction extends TemporalAction
{
    private float start;
    private float end;
    private Color color;

    @Override
    protected void begin()
    {
        color = target == null ? null : target.getColor();
        if (color != null)
        {
            start = color.a;
        }
    }

    @Override
    protected void update(float percent)
    {
        if (color == null)
        {
            return;
        }
        // The last step sets the end value exactly rather than through the float blend.
        color.a = percent == 1 ? end : start + (end - start) * percent;
    }

    public void setAlpha(float alpha)
    {
        this.end = alpha;
    }
}
