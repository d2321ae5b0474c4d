/*
 * One-method callback whose outcome is a boxed Boolean, so the argument's type allows null.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface DeleteProfileListener {
    void deleteFinished(Boolean isDeleted);
}
