/*
 * Stand-in for ML Kit's text recognizer (its API and on-device models are not on the class path and
 * cannot run on the JVM host): see TextRecognition.
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface TextRecognizer extends Closeable
{
    Task<Text> process(InputImage image);

    @Override
    void close();
}
