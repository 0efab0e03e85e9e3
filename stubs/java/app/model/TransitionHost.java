// Stand-in for the concrete enter transition that GetInTouchFragment sets (a support-library
// Transition subclass under an obfuscated name); it adds nothing to Transition.
package app.model;

import android.support.transition.Transition;

public class TransitionHost extends Transition {
}
