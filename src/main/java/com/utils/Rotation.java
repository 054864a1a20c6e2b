/*
 * Three rotation modes, Circular, Random and None, with no behavior here.
 */
package com.utils;

public  enum Rotation {
	Circular,
	Random,
	None;
}
