package com.renvalor.platformapis.interfaces;

import android.graphics.Bitmap;

import com.renvalor.platformapis.RecognizedText;

/**
 * Recognizes the text in an image; the result arrives on the listener.
 */
public interface ITextRecognitionApisInterface
{
    void recognizeTextAsync(Bitmap bitmap, OnTextRecognizedListener onTextRecognizedListener);
    void stopRecognition();

    interface OnTextRecognizedListener
    {
        void onTextRecognitionSuccess(RecognizedText recognizedText);
        void onTextRecognitionError(Exception e);
    }
}
