/*
 * Stand-in for ML Kit's text recognition entry point (not on the class path, and its on-device
 * models cannot run on the JVM host): the recognizer it returns finds no text in any image and
 * completes its task with an empty result.
 */
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;

public class TextRecognition
{
    public static TextRecognizer getClient()
    {
        return new TextRecognizer()
        {
            private boolean closed;

            @Override
            public Task<Text> process(InputImage image)
            {
                if (closed)
                    return Tasks.forException(new IllegalStateException("recognizer closed"));
                return Tasks.forResult(new Text(Collections.<Text.TextBlock>emptyList()));
            }

            @Override
            public void close()
            {
                closed = true;
            }
        };
    }
}
