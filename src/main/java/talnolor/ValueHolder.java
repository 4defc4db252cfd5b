/*
 * Holds one int amount as a single-component measurable value, with the unit and format supplied
 * by subclasses; ordering, equality and hashing all build on that amount.
 */
package talnolor;

import java.io.Serializable;

public abstract class ValueHolder implements Measurable, Comparable, Serializable {
  private static final long serialVersionUID = 9386874258972L;
  
  public volatile int value;
  
  public ValueHolder(int amount) {
    this.value = amount;
  }
  
  @Override
  public abstract PeriodType getUnit();
  
  public abstract ValueFieldType getFormat();
  
  @Override
  public int compareTo(Object other) {
    ValueHolder otherHolder = (ValueHolder) other;
    // Only instances of exactly the same class can be compared; anything else throws
    // ClassCastException, and a non-ValueHolder argument already fails at the cast.
    if (otherHolder.getClass() != getClass()) {
      throw new ClassCastException(String.valueOf(getClass()) + " cannot be compared to " + otherHolder.getClass());
    }
    else if (value > otherHolder.value) {
      return 1;
    }
    else if (value < otherHolder.value) {
      return -1;
    }
    else {
      return 0;
    }
  }
  
  @Override
  public int getComponent(int index) {
    // The only component is the one at index 0.
    if (index == 0) {
      return value;
    }
    else {
      throw new IndexOutOfBoundsException(String.valueOf(index));
    }
  }
  
  @Override
  public boolean equals(Object other) {
    boolean result;
    if (this == other) {
      result = true;
    }
    else if (!(other instanceof Measurable)) {
      result = false;
    }
    else {
      Measurable otherMeasurable = (Measurable) other;
      // Equality accepts any Measurable with the same unit and the same first component, not only
      // instances of the same class.
      result = getUnit() == otherMeasurable.getUnit()
        && value == otherMeasurable.getComponent(0);
    }
    return result;
  }
  
  @Override
  public int hashCode() {
    int result = 17;
    result = result * 27 + value;
    result = result * 27 + getFormat().hashCode();
    return result;
  }
}
