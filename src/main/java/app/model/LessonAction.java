/*
 * Five actions a lesson can lead to, held as plain constants with no values.
 */
package app.model;

public enum LessonAction {
    InterviewDetail,
    SourceCodeDetail,
    TutorialDetail,
    TrySandbox,
    StartQuiz
}
