package talravex.jan.nauc.sa.html5.interfaces;

// Listener medzi fragmentom, ktory sa otvara ako dialog a jeho rodicom.
public interface SandboxOutputDialogListener {
}
