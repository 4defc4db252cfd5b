/*
 * Tests a view against one of a closed set of option types. MatchOption is abstract, carries no
 * data and has seven final subclasses.
 */
package talnolor;

import android.view.View;

public interface ViewMatcher {

    abstract class MatchOption {}
    final class MatchOptionB extends MatchOption {}
    final class MatchOptionC extends MatchOption {}
    final class MatchOptionD extends MatchOption {}
    final class MatchOptionE extends MatchOption {}
    final class MatchOptionF extends MatchOption {}
    final class MatchOptionG extends MatchOption {}
    final class MatchOptionH extends MatchOption {}
    
    boolean matches(final View view, final MatchOption matchOption);
}
