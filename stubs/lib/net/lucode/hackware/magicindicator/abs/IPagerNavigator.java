// Stand-in for net.lucode.hackware.magicindicator.abs.IPagerNavigator of MagicIndicator, which is
// not served here. Written from this app's callers: the app's view.ScaleCircleNavigator implements
// it and MagicIndicator passes page events on to it.
package net.lucode.hackware.magicindicator.abs;

/**
 * A navigator drawn inside a MagicIndicator. Implementations are Views: the indicator adds the
 * navigator as its child.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
