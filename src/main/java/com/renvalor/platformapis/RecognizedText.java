package com.renvalor.platformapis;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Text found in an image: lines, each with its words as elements, with their bounding boxes.
 */
public class RecognizedText
{
    private final List<Line> lines = new ArrayList<>();

    public void addLine(Line line)
    {
        lines.add(line);
    }

    public List<Line> getLines()
    {
        return lines;
    }

    /**
     * All lines, separated by new lines.
     */
    public String getText()
    {
        StringBuilder sb = new StringBuilder();
        for (Line line : lines)
        {
            if (sb.length() > 0)
                sb.append('\n');
            sb.append(line.getText());
        }
        return sb.toString();
    }

    /**
     * A piece of recognized text with its language, bounding box and corner points.
     */
    public static class Element
    {
        private final String language;
        private final String text;
        private final Rect boundingBox;
        private final Point[] cornerPoints;

        public Element(String language, String text, Rect boundingBox, Point[] cornerPoints)
        {
            this.language = language;
            this.text = text;
            this.boundingBox = boundingBox;
            this.cornerPoints = cornerPoints;
        }

        public String getLanguage() { return language; }
        public String getText() { return text; }
        public Rect getBoundingBox() { return boundingBox; }
        public Point[] getCornerPoints() { return cornerPoints; }
    }

    /**
     * A line of text and the words (elements) it is made of.
     */
    public static class Line extends Element
    {
        private final List<Element> elements = new ArrayList<>();

        public Line(String language, String text, Rect boundingBox, Point[] cornerPoints)
        {
            super(language, text, boundingBox, cornerPoints);
        }

        public void addElement(Element element)
        {
            elements.add(element);
        }

        public List<Element> getElements() { return elements; }
    }
}
