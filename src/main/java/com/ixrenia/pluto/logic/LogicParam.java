package com.ixrenia.pluto.logic;

/**
 * Base of request Param classes. A Param holds static URL, WHAT and optional CACHEKEY fields,
 * which LogicManager reads by reflection.
 */
public class LogicParam {
}
