/*
 * Callback that receives the points of an entered pattern.
 */
package com.galsano.letchat.patternview;

import java.util.List;

public interface PatternSuccess {

    void killActivity(List<Point> points);
}
