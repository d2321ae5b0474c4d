/*
 * Three answer outcomes, with Unknown held apart from the two verdicts Correct and Wrong.
 */
package app.model;

public enum AnswerResult {
    Unknown, Correct, Wrong
}
