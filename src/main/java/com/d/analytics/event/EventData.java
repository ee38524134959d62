/*
 * Describes one analytics event: a tag, an event id, a map already serialized to a string, an
 * optional label and an uploadNow flag, tagged with type code 9. A constructor sets everything
 * except the label, which is added afterwards through setLabel.
 */
package com.d.analytics.event;

public class EventData implements UploadData{
    /**
     * Each string field starts as an empty string, so getLabel returns "" when setLabel is never
     * called. The constructors assign their arguments directly, so a null argument replaces the
     * default.
     */
    private String label = "";
	private String tag = "";
	private String eventId = "";
    private String map = "";
    private boolean uploadNow = false;


    /**
     * This constructor leaves uploadNow at its default of false.
     */
    public EventData(String tag,String eventId,String map){
		this.tag = tag;
		this.eventId = eventId;
        this.map = map;
    }
	
	public EventData(String tag,String eventId,String map,boolean uploadNow){
        this.tag = tag;
        this.map = map;
        this.eventId = eventId;
        this.uploadNow = uploadNow;
    }

	public String getEventId() {
		return eventId;
	}
	
	public void setLabel(String label){
        this.label = label;
    }
	
	public String getTag() {
		return tag;
	}

	@Override
	public int getType() {
		return 9;
	}

    public String getMap() {
        return map;
    }

    public boolean isUploadNow() {
        return uploadNow;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Builds a single comma-separated line that starts with a space and leaves out the label,
        // e.g. " type is :9, uploadNow is :false, tag is :t, eventID is :e, map is :{}".
        result.append(" type is :").append(getType()).append(", ")
                .append("uploadNow is :").append(isUploadNow()).append(", ")
                .append("tag is :").append(getTag()).append(", ")
                .append("eventID is :").append(getEventId()).append(", ")
                .append("map is :").append(getMap());

        return result.toString();
    }
}
