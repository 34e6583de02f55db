package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WiEngine game engine: pages side by side, each centred on its own window-sized
 * place, one window width plus the spacing apart; a horizontal drag moves them and the release settles on the nearest page, a tap clicks
 * the current page. The callback gets the control's pointer and the page index.
 */
public class PageControl extends Layer {
	public interface IPageControlCallback {
		void onPageClicked(int pageControl, int index);

		void onPageChanged(int pageControl, int index);

		void onPagePositionChanged(int pageControl, int index, float offset);
	}

	final Node content = new Node();
	final List<Node> pages = new ArrayList<>();
	IPageControlCallback callback;
	float spacing, startAt;
	int current;

	protected PageControl() {
		content.setRelativeAnchorPoint(false);
		content.setAnchor(0, 0);
		addChild(content);
	}

	public static PageControl make() {
		return new PageControl();
	}

	public void setCallback(IPageControlCallback callback) {
		this.callback = callback;
	}

	public void setPageSpacing(float spacing) {
		this.spacing = spacing;
	}

	float pageWidth() {
		return getWidth() + spacing;
	}

	public void addPage(Node page) {
		page.setPosition(pages.size() * pageWidth() + getWidth() / 2, getHeight() / 2);
		pages.add(page);
		content.addChild(page);
	}

	public void setInitialPage(int index) {
		gotoPage(index);
	}

	public void gotoPage(int index) {
		current = Math.max(0, Math.min(index, pages.size() - 1));
		content.setPosition(-current * pageWidth(), 0);
		if (callback != null)
			callback.onPageChanged(getPointer(), current);
	}

	@Override
	public void removeAllChildren(boolean cleanup) {
		content.removeAllChildren(cleanup);
		pages.clear();
	}

	@Override
	boolean isScroller() {
		return true;
	}

	@Override
	void scrollBegin(WYPoint p) {
		startAt = p.x;
	}

	@Override
	void scrollMove(WYPoint p) {
		content.setPosition(-current * pageWidth() + p.x - startAt, 0);
		if (callback != null)
			callback.onPagePositionChanged(getPointer(), current, p.x - startAt);
	}

	@Override
	void scrollEnd(WYPoint p, boolean moved) {
		if (!moved) {
			if (callback != null && !pages.isEmpty())
				callback.onPageClicked(getPointer(), current);
			return;
		}
		int i = Math.max(0, Math.min(pages.size() - 1, Math.round(-content.getPositionX() / pageWidth())));
		if (i != current)
			gotoPage(i);
		else
			content.setPosition(-current * pageWidth(), 0);
	}
}
