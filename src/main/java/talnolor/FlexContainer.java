/*
 * Contract for a view that lays out its children in flex lines. It exposes children by index and
 * in reordered order, and stores and appends the computed FlexLine list. It also reports main and
 * cross sizes, direction, alignment and padding, and places a single child within a line.
 */
package talnolor;

import android.view.View;

import java.util.List;

/**
 * The flex container which can hold flex items.
 */
public interface FlexContainer
{
  View getFlexItemAt( int index );

  int getFlexItemCount();

  View getReorderedFlexItemAt( int index );

  void setFlexLines( List<FlexLine> flexLines );

  List<FlexLine> getFlexLines();

  int indexOfView( View view );

  int getSumOfCrossSize();

  int getLargestMainSize( int paddingAlongMainAxis, int startingIndex, int endIndex );

  int getFlexItemsSizeInMainAxis( View child, int startingIndex, int endIndex );

  int getFlexItemsCount();

  void addFlexLine( FlexLine flexLine );

  int getFlexDirection();

  boolean isMainAxisHorizontal();

  void layoutSingleChild( View view, int left, int top, FlexLine flexLine );

  int getCrossSizeWithMargins( int widthMeasureSpec, int heightMeasureSpec, int flexLineIndex );

  int getLargestCrossSize();

  void addViewAt( int index, View view );

  int getAlignContent();

  int getAlignItems();

  int getFlexLineCount();

  int getPaddingTop();

  int getPaddingBottom();

  int getPaddingLeft();

  int getPaddingRight();

  int getPaddingStart();

  int getPaddingEnd();
}
