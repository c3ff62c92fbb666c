package com.belnevo.musix;

import android.content.Context;

import java.text.Normalizer;

/** Tidies tag text from the media store: composed Unicode form, single spaces, no outer blanks. */
public class TextNormalizer {

    public TextNormalizer(Context context) {
    }

    public String normalize(String text) {
        if (text == null)
            return null;
        return Normalizer.normalize(text, Normalizer.Form.NFC).replaceAll("\\s+", " ").trim();
    }
}
