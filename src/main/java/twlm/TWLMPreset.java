package twlm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>Named presets, kept while the program runs: the value of every parameter of each voice and
 * of every global parameter.</p>
 */
public class TWLMPreset
{
	/** Per name, one map of values for each voice, then one for the globals. */
	private LinkedHashMap<String, ArrayList<HashMap<PName, Object>>> presets = new LinkedHashMap<String, ArrayList<HashMap<PName, Object>>>();
	
	/**
	 * Names come back in the order first stored. Storing a name again keeps its place, as
	 * LinkedHashMap does for a repeated key.
	 */
	public String[] listPresets()
	{
		return presets.keySet().toArray(new String[0]);
	}
	
	/** A name stored again is replaced. */
	public void storePreset(String name, WLMVoice[] voices)
	{
		ArrayList<HashMap<PName, Object>> preset = new ArrayList<HashMap<PName, Object>>();
		for(int i = 0; i < voices.length; i++)
			preset.add(values(voices[i].getState().getParams()));
		preset.add(values(WLMState.getGlobalParams()));
		presets.put(name, preset);
	}
	
	/**
	 * Gives each voice a new state holding the stored values, which also resends its control and
	 * program. A name that is not stored changes nothing.
	 */
	public void recallPreset(String name, WLMVoice[] voices)
	{
		ArrayList<HashMap<PName, Object>> preset = presets.get(name);
		if(preset == null)
			return;
		// The globals are the last map, at index voices.length, so recall needs the same number of
		// voices as store had. Globals are applied before the voice states are rebuilt.
		for(Map.Entry<PName, Object> entry : preset.get(voices.length).entrySet())
			WLMState.getGlobalParams().get(entry.getKey()).setValue(entry.getValue());
		for(int i = 0; i < voices.length; i++)
		{
			// Each voice gets a new WLMState. A parameter missing from the stored map keeps
			// whatever a new state starts with.
			WLMState state = new WLMState();
			for(Map.Entry<PName, Object> entry : preset.get(i).entrySet())
				state.setValue(entry.getKey(), entry.getValue());
			voices[i].setState(state);
		}
	}
	
	public void removePreset(String name)
	{
		presets.remove(name);
	}
	
	/**
	 * The values are Doubles, Booleans and arrays that DArrayParam replaces rather than changes,
	 * so later changes to the parameters leave them as they are.
	 */
	private HashMap<PName, Object> values(HashMap<PName, AbstractParameter> params)
	{
		HashMap<PName, Object> values = new HashMap<PName, Object>();
		for(Map.Entry<PName, AbstractParameter> entry : params.entrySet())
			values.put(entry.getKey(), entry.getValue().getValue());
		return values;
	}
}
