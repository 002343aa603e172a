package com.rennonix.hps.game_objects;

/**
 * Targets either the first or the last entry of a list.
 */
public enum ListPosition{
	FIRST, LAST;
}
