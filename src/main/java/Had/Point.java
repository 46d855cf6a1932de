package Had;

/**
 * Mutable coordinate pair. In SnakeCanvas, snake and food points are pixel offsets (multiples of
 * squareSide), while wall points are grid cells.
 */
final class Point
{
    int column, row; // Súradnice bodu
    
    /** Vytvorí bod so zadanými súradnicami. */
    public Point(int x, int y)
    {
        column = x;
        row = y;
    }
}
