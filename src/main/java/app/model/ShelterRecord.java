/*
 * Plain data holder in which every field is a public String with no validation. Numeric values
 * such as latitude, longitude, capacity and distance have to be parsed by whoever reads them.
 */
package app.model;

/**
 * One record of the shelter / local assistance centre feed. The feed parsers (ShelterFeed,
 * RssFeedStore) fill the fields from the attributes of each "record" element; the search screens
 * copy them field by field. Every field stays null until it is set.
 */
public class ShelterRecord {

	// Written by the feed parsers (RecordXmlHandler, FeedXmlHandler)
	public String username;
	/**
	 * Coordinates are kept as text; an unset one is null, so parsing it needs a null check first.
	 */
	public String latitude;
	public String longitude;
	public String street;
	public String city;
	public String postalCode;
	public String dataId;
	public String positionName;
	public String entryDate;
	public String contactNameDay;
	/**
	 * Capacity and totalOccupancy are separate texts, and nothing here keeps occupancy within
	 * capacity.
	 */
	public String capacity;
	public String totalOccupancy;
	public String status;
	public String closeDate;
	public String petFriendly;
	public String specialNeeds;
	public String label;
	public String hours;
	/**
	 * Metres from the user's location as text, "0" when no location is known.
	 */
	public String distance;

	// Only copied between records by the list, search and map screens
	public String shelterId;
	public String id;
	public String county;
	public String phone;
	public String notes;
	public String updated;
	public String region;
	public String contact;
	public String lastUpdated;
	public String type;
	public String zone;
	public String website;
	public String name;
	public String address;
	public String state;
	public String hoursOfOperation;
	public String approved;
	public String category;
	public String email;
	public String services;
}
