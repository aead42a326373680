/*
 * Base for mouse-driven widgets drawn onto a parent component: each AWT mouse callback passes only
 * when the point hits the widget, then calls an empty hook that subclasses override. A press
 * claims a flag shared by every widget, so only one widget takes a press until a release clears
 * it. While the mouse is held, contains answers true, so drags keep reaching the pressed widget
 * even outside its shape.
 */
package twlm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public abstract class AbstractWidget implements MouseMotionListener, MouseListener {
	protected Point offset;
	protected Component parent;
	protected Dimension size;
	protected String label;
	protected VoiceAdapter adapter;
	protected WLMVoice voice;
	protected static boolean mouseInOther = false;
	/**
	 * Shape in widget-local coordinates; contains subtracts the parent position plus offset from
	 * the event point before testing it, so both this and offset must be set before any event
	 * arrives.
	 */
	protected Shape activeDimensions;
	protected boolean mouseIsDown;

	public AbstractWidget(VoiceAdapter adapter, WLMVoice voice, Component parent) {
		super();
		this.adapter = adapter;
		this.voice = voice;
		this.parent = parent;
	}

	public abstract void draw(Graphics2D g2);

	/**
	 * Gives back the requested color only while the voice is enabled; a disabled voice draws
	 * everything light grey.
	 */
	public Color color(Color color) {
		if (voice.isEnabled()) {
			return color;
		} else {
			return Color.LIGHT_GRAY;
		}
	}

	public boolean contains(Point p)
	{
		if(mouseIsDown || activeDimensions.contains(new Point(p.x - getOffsetX(), p.y - getOffsetY())))
			return true;
		return false;
	}

	public void mouseClicked(MouseEvent e) {
		if(contains(e.getPoint()))
			clickHandler(e);
	}

	public void mouseEntered(MouseEvent e) {
		if(contains(e.getPoint()))
			enterHandler(e);
	}

	public void mouseExited(MouseEvent e) {
		if(contains(e.getPoint()))
			exitHandler(e);
	}

	public void mousePressed(MouseEvent e) {
		if(!mouseInOther && contains(e.getPoint()))
		{
			mouseIsDown = true;
			mouseInOther = true;
			pressHandler(e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if(contains(e.getPoint()))
		{
			mouseIsDown = false;
			mouseInOther = false;
			releaseHandler(e);
		}
		parent.repaint();
	}

	public void mouseMoved(MouseEvent e) {
		if(contains(e.getPoint()))
			moveHandler(e);
	}

	public void mouseDragged(MouseEvent e) {
		if(contains(e.getPoint()))
			dragHandler(e);
	}

	public void dragHandler(MouseEvent e){}
	public void moveHandler(MouseEvent e){}
	public void clickHandler(MouseEvent e){}
	public void enterHandler(MouseEvent e){}
	public void exitHandler(MouseEvent e){}
	public void pressHandler(MouseEvent e){}
	public void releaseHandler(MouseEvent e){}

	public int getOffsetX()
	{
		return parent.getX() + this.offset.x;
	}

	public int getOffsetY()
	{
		return parent.getY() + this.offset.y;
	}
}
