/*
 * Stand-in for com.nokia.mid.ui.FullCanvas from Nokia's UI API, which no registry serves: a MIDP 2
 * Canvas that takes the whole screen, with only what GameCanvas uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
