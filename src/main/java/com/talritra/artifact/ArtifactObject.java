/*
 * Holds one artifact definition: an Id, a Rarity and a minValue to maxValue range, all set by the
 * constructor.
 */
package com.talritra.artifact;

public class ArtifactObject {
	public String Id = "";
	public int Rarity = 0;
	public float minValue = 0;
	public float maxValue = 0;
	
	public ArtifactObject(String Id, int Rarity, float minValue, float maxValue){
		this.Id = Id;
		this.Rarity = Rarity;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
}
