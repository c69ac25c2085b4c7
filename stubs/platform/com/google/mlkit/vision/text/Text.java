/*
 * Stand-in for ML Kit's recognized-text result (not on the class path): blocks of lines of
 * elements, each with its text, language, bounding box and corner points.
 */
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

/**
 * Holds recognized text as blocks, lines and elements; unlike ML Kit, whose Text and TextBlock
 * also report their own text, here they give only their children.
 */
public class Text
{
    private final List<TextBlock> textBlocks;

    public Text(List<TextBlock> textBlocks)
    {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks()
    {
        return textBlocks;
    }

    public static class Element
    {
        private final String text;
        private final String language;
        private final Rect boundingBox;
        private final Point[] cornerPoints;

        public Element(String text, String language, Rect boundingBox, Point[] cornerPoints)
        {
            this.text = text;
            this.language = language;
            this.boundingBox = boundingBox;
            this.cornerPoints = cornerPoints;
        }

        public String getText() { return text; }
        public String getRecognizedLanguage() { return language; }
        public Rect getBoundingBox() { return boundingBox; }
        public Point[] getCornerPoints() { return cornerPoints; }
    }

    public static class Line extends Element
    {
        private final List<Element> elements;

        public Line(String text, String language, Rect boundingBox, Point[] cornerPoints, List<Element> elements)
        {
            super(text, language, boundingBox, cornerPoints);
            this.elements = elements;
        }

        public List<Element> getElements() { return elements; }
    }

    public static class TextBlock
    {
        private final List<Line> lines;

        public TextBlock(List<Line> lines)
        {
            this.lines = lines;
        }

        public List<Line> getLines() { return lines; }
    }
}
