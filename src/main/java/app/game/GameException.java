/*
 * Checked exception type that adds no fields, constructors or methods.
 */
package app.game;

public final class GameException extends java.lang.Exception {
}
