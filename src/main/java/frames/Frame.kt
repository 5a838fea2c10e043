package frames

/** A frame handed to a renderer. */
class Frame
