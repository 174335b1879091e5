package gr.valvorix.msa.goalmainapp;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the milestones aloud: text is spoken only when the user allowed it and the
 * text-to-speech engine is ready.
 */
public class Speaker implements TextToSpeech.OnInitListener {

    private final TextToSpeech textToSpeech;
    private boolean ready = false;
    private boolean allowed = false;

    public Speaker(Context context) {
        textToSpeech = new TextToSpeech(context, this);
    }

    public void allow(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.getDefault());
            ready = true;
        }
    }

    public void speak(String text) {
        if (allowed && ready) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        }
    }

    public void destroy() {
        textToSpeech.shutdown();
    }
}
