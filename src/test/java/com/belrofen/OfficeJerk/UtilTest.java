/*
 * Round-trips a Rect through Util's string form and expects the same four edges back as a RectF.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;

public class UtilTest
{
    @Test
    public void aRectWrittenOutIsReadBack()
    {
        assertEquals(new RectF(10, 20, 40, 60), Util.rectFromString(Util.stringFromRect(new Rect(10, 20, 40, 60))));
    }
}
