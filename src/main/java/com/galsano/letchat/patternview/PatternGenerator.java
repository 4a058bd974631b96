package com.galsano.letchat.patternview;

/**
 * Pattern source of the lock screen. PatternLockActivity keeps one; the pattern itself is always
 * drawn by the user on LockPatternView, so this class has no members of its own yet.
 */
public class PatternGenerator {
}
