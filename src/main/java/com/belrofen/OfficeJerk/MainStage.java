package com.belrofen.OfficeJerk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * The scale fields are static: each construction overwrites them, and every instance reads the
 * latest values.
 */
public class MainStage extends Stage
{
    /**
     * Correction scales for the axis that is stretched more than the other
     */
    private static float horizontalCorrectionScale = 1;
    private static float verticalCorrectionScale = 1;

    // Ratio of the screen size to the requested stage size
    private static float scaledWidth = 1;
    private static float scaledHeight = 1;

    public MainStage(float width, float height, boolean keepAspectRatio)
    {
        super(getViewport(width, height));
    }

    /**
     * @return the smaller of the horizontal and vertical screen scales
     */
    public float getPowerCorrection()
    {
        if (scaledHeight > scaledWidth)
        {
            return scaledWidth;
        }
        else
        {
            return scaledHeight;
        }
    }

    public float getVerticalCorrectionScale()
    {
        return verticalCorrectionScale;
    }

    public float getHorizontalCorrectionScale()
    {
        return horizontalCorrectionScale;
    }

    /**
     * Builds a viewport with a camera matching the requested size and
     * records the screen scale factors.
     */
    private static StretchViewport getViewport(float width, float height)
    {
        // Example: a 1920x1080 screen with a 960x640 stage gives scaledWidth 2.0 and scaledHeight
        // 1.6875, so horizontalCorrectionScale becomes 0.84375.
        scaledHeight = (float) Gdx.graphics.getHeight() / height;
        scaledWidth = (float) Gdx.graphics.getWidth() / width;

        // Correct whichever axis is stretched more than the other
        horizontalCorrectionScale = 1;
        verticalCorrectionScale = 1;
        if (scaledWidth > scaledHeight)
        {
            horizontalCorrectionScale = scaledHeight / scaledWidth;
        }
        else if (scaledHeight > scaledWidth)
        {
            verticalCorrectionScale = scaledWidth / scaledHeight;
        }

        StretchViewport viewport = new StretchViewport(width, height);
        OrthographicCamera camera = new OrthographicCamera(width, height);
        // y axis points down, like screen coordinates
        camera.setToOrtho(true);
        viewport.setCamera(camera);

        return viewport;
    }

    /**
     * Touches are ignored while graphics are unavailable.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        if (Gdx.graphics == null)
        {
            return false;
        }
        else
        {
            return super.touchDown(screenX, screenY, pointer, button);
        }
    }
}
