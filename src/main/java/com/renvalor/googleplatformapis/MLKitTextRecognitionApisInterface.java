/*
 * Runs ML Kit on-device text recognition on a bitmap and converts the result into the
 * RecognizedText model. The constructor creates one recognizer client, and every
 * recognizeTextAsync call shares it until stopRecognition closes it. Results and errors reach the
 * caller only through the listener, from ML Kit's success or failure callback.
 */
package com.renvalor.googleplatformapis;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.renvalor.platformapis.RecognizedText;
import com.renvalor.platformapis.interfaces.ITextRecognitionApisInterface;

public class MLKitTextRecognitionApisInterface implements ITextRecognitionApisInterface
{
    private final TextRecognizer detector;

    public MLKitTextRecognitionApisInterface( )
    {
        detector = TextRecognition.getClient();
    }

    @Override
    public void recognizeTextAsync( Bitmap bitmap, final OnTextRecognizedListener onTextRecognizedListener )
    {
        // The rotation argument is 0 degrees, so the bitmap is read as already upright.
        InputImage image = InputImage.fromBitmap( bitmap, 0 );
        detector.process( image )
            .addOnSuccessListener(
                new OnSuccessListener<Text>()
                {
                    @Override
                    public void onSuccess( Text firebaseVisionText )
                    {
                        RecognizedText recognizedText = MLKitTextRecognitionApisInterface.getFromMLKitText( firebaseVisionText );
                        // The listener is called without a null check, so callers must always pass
                        // one.
                        onTextRecognizedListener.onTextRecognitionSuccess( recognizedText );
                    }
                })
            .addOnFailureListener(
                new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e)
                    {
                        onTextRecognizedListener.onTextRecognitionError( e );
                    }
                }
            );
    }

    @Override
    public void stopRecognition()
    {
        // The detector field is final and is never recreated, so any recognizeTextAsync call made
        // after this one goes to the closed client.
        detector.close();
    }

    /**
     * Flattens ML Kit's block, line and element tree into two levels. Every line of every block is
     * appended in order to one RecognizedText, so the block grouping is dropped, and each element
     * goes under its own line. For example, two blocks holding 3 lines and 1 line yield 4 lines.
     * Language, text, bounding box and corner points are copied over for both lines and elements.
     */
    private static RecognizedText getFromMLKitText( Text firebaseVisionText )
    {
        RecognizedText recognizedText = new RecognizedText();
        for ( Text.TextBlock block : firebaseVisionText.getTextBlocks() )
        {
            for ( Text.Line line : block.getLines()  )
            {
                RecognizedText.Line recognizedLine;
                recognizedLine = new RecognizedText.Line( line.getRecognizedLanguage(), line.getText(), line.getBoundingBox(), line.getCornerPoints() );
                recognizedText.addLine( recognizedLine );
                for ( Text.Element element : line.getElements() )
                {
                    RecognizedText.Element recognizedElement;
                    recognizedElement = new RecognizedText.Element( element.getRecognizedLanguage(), element.getText(), element.getBoundingBox(), element.getCornerPoints() );
                    recognizedLine.addElement( recognizedElement );
                }
            }
        }
        return recognizedText;
    }
}
