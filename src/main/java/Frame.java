/*
 * Holds one animation data set read from a binary stream. It has three tables: shapes, whose
 * five-short records give an image index and a source rectangle; frames, built from placed shapes;
 * and animations, which list frame numbers. load fills all three and must run before
 * getAnimationFrame or drawFrame. drawFrame walks a frame's parts, looks each shape up and passes
 * its region to SpriteRenderer.drawRegion at the frame origin plus the part offset.
 */
import java.io.DataInputStream;

public class Frame
{
    int shapeCount;
    int frameCount;
    int animationCount;
    short[] shapeData;
    short[][] frameParts;
    short[] frameBounds;
    short[] partTable;
    short[][] animationFrames;

    /**
     * Sections are read back to back as big-endian shorts with no markers, so the stream must hold
     * shapes, then frames, then animations in exactly this order; a truncated stream makes
     * readShort throw EOFException.
     */
    void load(DataInputStream dataInputStream, int i) throws Exception
    {
        shapeCount = dataInputStream.readShort();
        shapeData = new short[shapeCount * 5];


        for (int k = 0; k < shapeCount; k++)
        {
            shapeData[k * 5] = dataInputStream.readShort();
            shapeData[k * 5 + 1] = dataInputStream.readShort();
            shapeData[k * 5 + 2] = dataInputStream.readShort();
            shapeData[k * 5 + 3] = dataInputStream.readShort();
            shapeData[k * 5 + 4] = dataInputStream.readShort();
        }

        frameCount = dataInputStream.readShort();
        frameParts = new short[frameCount][];
        frameBounds = new short[frameCount * 4];


        for (int k = 0; k < frameCount; k++)
        {
            short count = dataInputStream.readShort();
            // Parts are stored flat at four shorts each (shape index, x offset, y offset,
            // transform), so part m starts at m*4.
            frameParts[k] = new short[count * 4];

            for (int m = 0; m < count; m++)
            {
                frameParts[k][m * 4] = dataInputStream.readShort();
                frameParts[k][m * 4 + 1] = dataInputStream.readShort();
                frameParts[k][m * 4 + 2] = dataInputStream.readShort();
                frameParts[k][m * 4 + 3] = dataInputStream.readShort();
            }


            // Each frame's four bound values follow its parts and land at k*4 in the shared
            // frameBounds array.
            for (int m = 0; m < 4; m++){
                frameBounds[k * 4 + m] = dataInputStream.readShort();
            }
        }


        animationCount = dataInputStream.readShort();
        animationFrames = new short[animationCount][];

        for (int k = 0; k < animationCount; k++){
            short count = dataInputStream.readShort();
            animationFrames[k] = new short[count];

            for (int m = 0; m < count; m++){
                animationFrames[k][m] = dataInputStream.readShort();
            }
        }
    }

    public int getAnimationFrame(int animation, int frame)
    {
        // Returns -1 when either index is out of range, e.g. frame 5 of a five-entry list;
        // otherwise it returns the stored frame number, sign-extended from its short.
        if (animation < 0 || animation >= animationCount) {
            return -1;
        } else {
            if (frame >= 0 && frame < animationFrames[animation].length){
                return animationFrames[animation][frame];
            }
            return  -1;
        }
    }






    public void drawFrame(int x, int y, int part, boolean ignoreTransform){
        short[] parts = frameParts[part];
        for (int p = 0;  p < parts.length; p+=4){
            // Masking with 0xffff reads the shape index and region values as unsigned, so a stored
            // -1 becomes 65535; offsets and transform stay signed.
            int shape = parts[p]  & 0xffff;
            short offX = parts[p + 1];
            short offY = parts[p + 2];
            short transform = parts[p + 3];

            // Forcing transform to 0 draws every part without mirroring.
            if (ignoreTransform){
                transform = 0;
            }
            int imageIndex =  shapeData[shape * 5] &0xffff;
            SpriteRenderer.drawRegion(x + offX, y + offY, shapeData[shape *5 +1]& 0xffff, shapeData[shape *5 +2]& 0xffff,shapeData[shape *5 +3]& 0xffff,shapeData[shape *5 +4]& 0xffff,transform,imageIndex);
        }
    }

}
