public final class ByteQueue extends Sequence
{
    public byte[] buffer = new byte[7];
    public int head;

    public final void fill(int n)
    {
        super.fill(n);

        // The queue is reset before the first n items are prefilled.
        Utils.resetQueue(this);

        for (int i = 0; i < n; i++)
        {
            items[i] = Game.nextStep(this);
        }
    }

    public final ChunkDecoder next()
    {
        ChunkDecoder result;

        if (mode == 2)
        {
            // ring buffer: hand out the oldest step and refill its slot
            result = items[cursor % capacity];

            // (cursor + capacity) % capacity equals cursor % capacity, so the slot just read is
            // refilled. For example, cursor 5 and capacity 3 both give slot 2.
            items[(cursor + capacity) % capacity] = Game.nextStep(this);

            cursor += 1;
        }
        else if (mode == 0)
        {
            result = Game.makeStep((byte)0, this);
        }
        else
        {
            // Every mode other than 0 and 2 makes a type 3 step.
            result = Game.makeStep((byte)3, this);
        }

        return result;
    }

    public ByteQueue(ActorState actor)
    {
        super(actor);
    }
    /** The seven-piece bag GameUtil.shuffleBag fills: the same array as buffer. */
    public byte[] bag = buffer;

}
