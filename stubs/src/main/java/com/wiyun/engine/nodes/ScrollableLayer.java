package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

/**
 * Stand-in for the WiEngine game engine: a layer whose scrollable children sit on an inner node
 * that a drag moves along one axis (vertical or horizontal). The offset is the distance scrolled
 * from the top (vertical) or the left, kept within the children's extent. A drag reports each
 * offset change, then a fling start and end on release.
 */
public class ScrollableLayer extends Layer {
	public interface IScrollableLayerCallback {
		void onScrollOffsetChanged(int scrollableLayer);

		void onStartFling(int scrollableLayer);

		void onEndFling(int scrollableLayer);

		void onScrollableChildNotVisible(int scrollableLayer, int child);
	}

	final Node content = new Node();
	WYColor4B color;
	boolean vertical, enabled = true;
	float offsetX, offsetY, startOffset, startAt;
	IScrollableLayerCallback callback;

	protected ScrollableLayer(WYColor4B color) {
		this.color = color;
		content.setRelativeAnchorPoint(false);
		content.setAnchor(0, 0);
		addChild(content);
	}

	public static ScrollableLayer make_3(WYColor4B color) {
		return new ScrollableLayer(color);
	}

	public void addScrollableChild(Node child) {
		content.addChild(child);
	}

	public void addScrollableChild(Node child, int z) {
		content.addChild(child, z);
	}

	public void removeScrollableChild(Node child, boolean cleanup) {
		content.removeChild(child, cleanup);
	}

	@Override
	public void removeChild(Node child, boolean cleanup) {
		if (child != null && child.parent == content)
			content.removeChild(child, cleanup);
		else
			super.removeChild(child, cleanup);
	}

	public void setCallback(IScrollableLayerCallback callback) {
		this.callback = callback;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
		layout();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setOffsetX(float x) {
		offsetX = x;
		layout();
	}

	public void setOffsetY(float y) {
		offsetY = y;
		layout();
	}

	/** Places the inner node for the offset, first keeping the offset within the children. */
	void layout() {
		float end = 0;
		for (Node c : content.children) {
			WYRect r = c.getBoundingBoxRelativeToParent();
			end = Math.max(end, vertical ? r.maxY() : r.maxX());
		}
		if (vertical) {
			float base = getHeight() - end;
			offsetY = Math.max(Math.min(-base, 0), Math.min(offsetY, -base));
			content.setPosition(0, base + offsetY);
		} else {
			offsetX = Math.max(0, Math.min(offsetX, end - getWidth()));
			content.setPosition(-offsetX, 0);
		}
	}

	@Override
	boolean isScroller() {
		return enabled;
	}

	@Override
	void scrollBegin(WYPoint p) {
		startOffset = vertical ? offsetY : offsetX;
		startAt = vertical ? p.y : p.x;
	}

	@Override
	void scrollMove(WYPoint p) {
		float d = (vertical ? p.y : p.x) - startAt;
		if (vertical)
			offsetY = startOffset + d;
		else
			offsetX = startOffset - d;
		layout();
		if (callback != null)
			callback.onScrollOffsetChanged(getPointer());
	}

	@Override
	void scrollEnd(WYPoint p, boolean moved) {
		if (callback != null && moved) {
			callback.onStartFling(getPointer());
			callback.onEndFling(getPointer());
		}
	}
}
