/*
 * Static helpers for point distances, for writing and reading points and rectangles as
 * brace-delimited text, and for turning null boxed values into defaults. pointFromString reads the
 * "{x,y}" text that stringFromPoint writes, and rectFromString reads the "{{x,y},{w,h}}" text that
 * stringFromRect writes.
 */
package com.belrofen.OfficeJerk;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Scanner;

public class Util {
	/**
	 * Converting the differences to float before squaring keeps large int squares from
	 * overflowing; for example, (0,0) to (3,4) gives 5.
	 */
	public static float distanceBetweenPoints(Point p1, Point p2) {
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		return (float)Math.sqrt(dx*dx + dy*dy);
	}
	
	public static float distanceBetweenPoints(PointF p1, PointF p2) {
		return (float)Math.sqrt((p2.x - p1.x)*(p2.x - p1.x) + (p2.y - p1.y)*(p2.y - p1.y));
	}
	
	public static String stringFromPoint(Point point) {
		return "{" + Integer.toString(point.x) + "," + Integer.toString(point.y) + "}";
	}
	
	public static String stringFromPoint(PointF point) {
		return "{" + Float.toString(point.x) + "," + Float.toString(point.y) + "}";
	}
	
	public static PointF pointFromString(String pointString) {
		if(pointString == null) {
			return null;
		}
		Scanner scanner = new Scanner(pointString);
		// Each brace or comma, with any surrounding whitespace, is a separator, so "{1.5, 2}"
		// yields the tokens "1.5" and "2"; malformed text throws from Scanner or from parseFloat.
		scanner.useDelimiter("\\s*[{},]\\s*");
		float x = Float.parseFloat(scanner.next());
		float y = Float.parseFloat(scanner.next());
		return new PointF(x, y);
	}
	
	/**
	 * Writes "{{x,y},{w,h}}", the form rectFromString reads.
	 */
	public static String stringFromRect(Rect rect) {
		return "{{" + Integer.toString(rect.left) + "," + Integer.toString(rect.top) + "},{" + Integer.toString(rect.width())+ "," + Integer.toString(rect.height()) + "}}";
	}
	
	/**
	 * Trace for "{{10,20},{30,40}}": x begins after the second brace, giving left 10 and top 20,
	 * then the width of 30 and height of 40 become right 40 and bottom 60.
	 */
	public static RectF rectFromString(String rectString) {
		if(rectString == null) {
			return null;
		}
		RectF rect = new RectF();
		int xIndexStart = rectString.indexOf('{');
		// Only a missing opening brace or a missing closing brace raises IllegalArgumentException;
		// other malformed input fails in substring or parseFloat.
		if(xIndexStart == -1) {
			throw new IllegalArgumentException();
		}
		xIndexStart++;
		xIndexStart = rectString.indexOf('{', xIndexStart) + 1;
		int xIndexEnd = rectString.indexOf(',', xIndexStart);
		rect.left = Float.parseFloat(rectString.substring(xIndexStart, xIndexEnd));
		int yIndexStart = xIndexEnd + 1;
		int yIndexEnd = rectString.indexOf('}', yIndexStart);
		rect.top = Float.parseFloat(rectString.substring(yIndexStart, yIndexEnd));
		int widthIndexStart = rectString.indexOf('{', yIndexEnd + 1) + 1;
		int widthIndexEnd = rectString.indexOf(',', widthIndexStart);
		rect.right = rect.left + Float.parseFloat(rectString.substring(widthIndexStart, widthIndexEnd));
		int heightIndexStart = widthIndexEnd + 1;
		int heightIndexEnd = rectString.indexOf('}', heightIndexStart);
		rect.bottom = rect.top + Float.parseFloat(rectString.substring(heightIndexStart, heightIndexEnd));
		
		if(rectString.indexOf('}', heightIndexEnd + 1) == -1) {
			throw new IllegalArgumentException();
		}
		return rect;
	}
	
	/**
	 * These helpers map a null value to false or zero and otherwise unbox it.
	 */
	public static boolean falseOnNull(Boolean bool) {
		return bool == null ? false : bool;
	}
	
	public static float floatZeroOnNull(Number number) {
		return number == null ? 0 : number.floatValue();
	}
	
	public static int intZeroOnNull(Number number) {
		return number == null ? 0 : number.intValue();
	}
	
	public static long longZeroOnNull(Number number) {
		return number == null ? (long)0 : number.longValue();
	}
	
	public static String stringCopy(String string) {
		return string == null ? null : String.valueOf(string);
	}
}
