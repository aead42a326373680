package twlm;

public enum Scale
{
	/**
	 * Intervals are semitone gaps between successive degrees, starting at the fundamental.
	 */
	CHROMATIC (new double[] {1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0}, "chromatic"),
	MAJOR (new double[] {2, 2, 1, 2, 2, 2, 1}, "major"),
	MINOR (new double[] {2, 1, 2, 2, 1, 2, 2}, "minor"),
	MINOR_PENTATONIC (new double[] {3, 2, 2, 3, 2}, "minor pent"),
	MAJOR_PENTATONIC (new double[] {2, 2, 3, 2, 3}, "major pent"),
	BLUES (new double[] {3, 2, 1, 1, 3, 2}, "blues"),
	DIM (new double[] {2, 1, 2, 1, 2, 1, 2, 1}, "diminished"),
	WHOLE (new double[] {2, 2, 2, 2, 2, 2}, "whole"),
	PELOG (new double[] {1, 3, 3, 1, 4}, "pelog"),
	SHARP_LYD (new double[] {2, 2, 2, 2, 1, 2, 1}, "# lydian");
	
	public static double OCTAVE = 12.0;
	private double[] intervals;
	private String label;
	
	Scale(double[] intervals, String label)
	{
		this.intervals = intervals;
		this.label = label;
	}
	
	public static Scale getScaleByName(String name)
	{
		Scale[] scales = values();
		for(int i = 0; i < scales.length; i++)
			if(name.equals(scales[i].label))
				return scales[i];
		
		// Returns null for an unknown label.
		return null;
	}

	public static String[] getLabels()
	{
		Scale[] values = values();
		String[] labels = new String[values.length];
		for(int i = 0; i < values.length; i++)
			labels[i] = values[i].label;
		return labels;
	}
	
	/** Returns a pitch, stepping in the positive or negative direction a 
	 * certain number of times.
	 * 
	 * @param numSteps Superficially, the number of notes "up" to step. Negative numbers indicate
	 * 		stepping "down". In reality, a step consists of meandering through the scale by the
	 * 		difference between each "valid" note.
	 * @return a valid pitch in the scale determined by an offset from the current pitch.
	 */
	public double step(double fundamental, double pitch, int numSteps)
	{
		int scaleDegree = findScaleDegree(pitch, fundamental);
		double newPitch = pitch;
		
		if(numSteps >= 0)
		{
			for(int i = 0; i < numSteps; i++)
				newPitch += intervals[(scaleDegree + i) % intervals.length];
			return newPitch;
		}
		else
		{
			for(int i = 0; i < -numSteps; i++)
				newPitch -= intervals[(int)positiveMod(scaleDegree - i - 1, intervals.length)];
			return newPitch;
		}
	}
	
	/** Returns the note's position in the scale, relative to the fundamental.
	 * @return The ordinal position of the pitch
	 */
	private int findScaleDegree(double pitch, double fundamental)
	{
		//Place pitch in a range starting at the fundamental
		double rangedPitch = positiveMod(pitch - fundamental, OCTAVE);
		// A pitch between degrees maps to the next degree above it; a pitch above the last degree
		// returns 0. E.g. MAJOR, offset 1 gives degree 1.
		double scalePitch = 0;
		for(int i = 0; i < intervals.length; i++)
		{
			if(scalePitch >= rangedPitch)
				return i;
			else
				scalePitch += intervals[i];
		}
		return 0;
	}
	
	private double positiveMod(double dividend, double divisor)
	{
		// Result lies in [0, divisor) even for a negative dividend. E.g. -1 mod 7 gives 6, where %
		// alone gives -1.
		return (dividend % divisor + divisor) % divisor;
	}

	public String getLabel() {
		return label;
	}
}
