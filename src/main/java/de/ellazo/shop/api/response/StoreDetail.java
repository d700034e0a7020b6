/*
 * Turns a store JSON object into an immutable record with nested address, business hours,
 * services, floors and directions, and moves that record between Android components as a Parcel.
 * parse is the JSON entry point, and it calls each nested type's own parse on the matching
 * sub-object. writeToParcel and the Parcel constructor of every type must write and read fields in
 * exactly the same order, because a Parcel carries no field names. Distance, the closest marker
 * and the list separator flag are the only mutable state, and they are set by setters after
 * parsing.
 */
package de.ellazo.shop.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetail implements Parcelable {

	/**
	 * Android looks this static field up by name to rebuild instances. It delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<StoreDetail> CREATOR = new StoreDetailCreator();
	
	private final String id;
	private final String name;
	private final String description;
	private final String phoneNumber;
	private final String eMail;
	private final boolean isOpen;
	private final List<Image> images;
	private final Address address;
	private final BusinessHours businessHours;
	private final Services services;
	private final List<Floor> floors;
	private final Directions directions;
	private final List<String> events;
	
	/**
	 * parse leaves this at 0.0, and only setCurrentDistance changes it. It travels through the
	 * parcel after the events list.
	 */
	private double current_distance;
	/**
	 * Kept as a raw byte so it can go through writeByte and readByte unchanged. The class only
	 * stores and parcels it, and it defaults to 0.
	 */
	private byte isClosest = 0;
	/**
	 * Only setContainsListSeparator touches this, and it only ever sets it to true.
	 */
	private boolean hasListSeparator = false;
	
	/**
	 * Reads fields in the order writeToParcel wrote them: five strings, the open byte, images,
	 * address, business hours, services, floors, directions, events, distance and the closest
	 * byte. A change on one side must be mirrored on the other, or every later read picks up bytes
	 * meant for a different field.
	 */
	public StoreDetail(Parcel p) {
		
		id = p.readString();
		name = p.readString();
		description = p.readString();
		phoneNumber = p.readString();
		eMail = p.readString();

		// The open flag travels as a byte, 1 for true and 0 for false, matching the cast in
		// writeToParcel.
		isOpen = p.readByte() != 0;

		// readTypedList fills an existing list, so the list has to be created first.
		this.images = new ArrayList<Image>();
		p.readTypedList(images, Image.CREATOR);
		
		// The class loader lets readParcelable resolve the class name that writeParcelable
		// recorded.
		address = p.readParcelable(Address.class.getClassLoader());
		businessHours = p.readParcelable(BusinessHours.class.getClassLoader());
		services = p.readParcelable(Services.class.getClassLoader());
		
		floors = new ArrayList<StoreDetail.Floor>();
		p.readTypedList(floors, Floor.CREATOR);
		
		this.directions = p.readParcelable(Directions.class.getClassLoader());
		events = new ArrayList<String>();
		p.readStringList(events);
		
		current_distance = p.readDouble();
		isClosest = p.readByte();
	}
	
	/**
	 * Lists are stored as given, not copied. parse builds fresh lists on every call.
	 */
	private StoreDetail(String id, String name, String description, String phoneNumber,
			String eMail, boolean isOpen, List<Image> images, Address address,
			BusinessHours openingTimes, Services services, List<Floor> floors, Directions directions,
			List<String> events) {
		
		this.id = id;
		this.name = name;
		this.description = description;
		this.phoneNumber = phoneNumber;
		this.eMail = eMail;
		this.isOpen = isOpen;
		this.images = images;
		this.address = address;
		this.businessHours = openingTimes;
		this.services = services;
		this.floors = floors;
		this.directions = directions;
		this.events = events;
	}

	/**
	 * id, name, isOpen and address are required: getString, getBoolean and getJSONObject throw
	 * JSONException for a missing key, so the whole parse fails. Every other part is optional and
	 * falls back to an empty string, an empty list or an empty nested object.
	 */
	public static StoreDetail parse(JSONObject json) throws JSONException {

		String id = json.getString("id");
		String name = json.getString("name");
		boolean isOpen = json.getBoolean("isOpen");
		Address address = StoreDetail.Address.parse(json.getJSONObject("address"));
		
		// optJSONArray returns null for a missing key, so an absent images array gives an empty
		// list rather than an error.
		JSONArray imagesArray = json.optJSONArray("images");
		List<Image> images = new ArrayList<Image>();
		if(imagesArray != null) {
			for (int i = 0, size = imagesArray.length(); i < size; i++ ) {
				JSONObject object = imagesArray.getJSONObject(i);
				images.add(Image.parse(object));
			}
		}

		// optString yields the empty string when the key is missing.
		String description = json.optString("description");
		
		// optJSONObject may return null here. Services.parse and BusinessHours.parse turn null
		// into an empty instance.
		Services services = StoreDetail.Services.parse(json.optJSONObject("services"));
		BusinessHours businessHours = BusinessHours.parse(json.optJSONObject("businessHours"));
		
		JSONObject contact =json.optJSONObject("contact");
		
		// Both values stay empty when contact is absent. If contact exists, both phoneNumber and
		// eMail must be in it, or getString throws.
		String phoneNumber = "";
		String eMail = "";
		if(contact != null) {
			phoneNumber = contact.getString("phoneNumber");
			eMail = contact.getString("eMail");
		}
		List<Floor> floors = new ArrayList<Floor>();
		// Floors are wrapped twice: an object under "floors" holds an array under "floor". If
		// either level is missing the list stays empty. Each entry goes to Floor.parse, which has
		// required keys of its own.
		JSONObject floorsObject = json.optJSONObject("floors");
		if(floorsObject != null) {
			JSONArray floorsArray = floorsObject.optJSONArray("floor");
			if(floorsArray != null) {
				for (int i = 0, size = floorsArray.length(); i < size; i++ ) {
					JSONObject object = floorsArray.getJSONObject(i);
					floors.add(Floor.parse(object));
				}
			}
		}
		
		Directions directions = Directions.parse(json.optJSONObject("directions"));
		
		List<String> events = new ArrayList<String>();
		// Events use the same double wrapping: an "events" object holding an "eventItem" array of
		// strings.
		JSONObject eventsObject = json.optJSONObject("events");
		if(eventsObject != null) {
			JSONArray eventItems = eventsObject.optJSONArray("eventItem");
			if(eventItems != null) {
				for(int i = 0, size = eventItems.length(); i < size; i++) {
					String eventItem = eventItems.getString(i);
					events.add(eventItem);
				}
			}
		}
		
		return new StoreDetail(id,name, description, phoneNumber, eMail, isOpen, images, address, businessHours, services, floors, directions, events);
	}


	public double getCurrentDistance() {
		return current_distance;
	}

	/**
	 * Changes this instance in place. The new value is included the next time the object is
	 * parcelled.
	 */
	public void setCurrentDistance(double distance) {
		this.current_distance = distance;
	}


	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String geteMail() {
		return eMail;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public List<Image> getImages() {
		return images;
	}

	public Address getAddress() {
		return address;
	}


	public BusinessHours getBusinessHours() {
		return businessHours;
	}


	public Services getServices() {
		return services;
	}

	public List<Floor> getFloors() {
		return floors;
	}

	public Directions getDirections() {
		return directions;
	}

	public List<String> getEvents() {
		return events;
	}


	/**
	 * 0 declares that the parcelled content holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}



	/**
	 * Postal address with coordinates. When parsing, every field except additional is required.
	 */
	public static class Address implements Parcelable {
		
		public static final Parcelable.Creator<Address> CREATOR = new AddressCreator();

		private final String street;
		private final String additional;
		private final String streetNumber;
		private final String postalCode;
		private final String city;
		private final double latitude;
		private final double longitude;

		private Address(String street, String additional, String streetNumber,
				String postalCode, String city, double latitude, double longitude) {

			this.street = street;
			this.additional = additional;
			this.streetNumber = streetNumber;
			this.postalCode = postalCode;
			this.city = city;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/**
		 * Must match writeToParcel: five strings, then latitude and longitude as doubles.
		 */
		public Address(Parcel p) {
			
			street = p.readString();
			additional  = p.readString();
			streetNumber = p.readString();
			postalCode = p.readString();
			city = p.readString();
			latitude = p.readDouble();
			longitude = p.readDouble();
		}


		/**
		 * A missing or non-numeric latitude or longitude throws JSONException. A missing
		 * additional becomes the empty string through optString.
		 */
		public static Address parse(JSONObject json) throws JSONException {

			String street = json.getString("street");
			String streetNumber = json.getString("streetNumber");
			String postalCode = json.getString("postalCode");
			String city = json.getString("city");
			double latitude = json.getDouble("latitude");
			double longitude = json.getDouble("longitude");
			String additional = json.optString("additional");

			return new Address(street, additional, streetNumber, postalCode, city, latitude, longitude);
		}

		public String getStreet() {
			return street;
		}

		public String getAdditional() {
			return additional;
		}

		public String getStreetNumber() {
			return streetNumber;
		}

		public String getPostalCode() {
			return postalCode;
		}

		public String getCity() {
			return city;
		}

		public double getLatitude() {
			return latitude;
		}
		
		/**
		 * Formats with %f in the default locale, giving six decimals. For example, 52.52 becomes
		 * "52.520000", or "52,520000" where the locale uses a decimal comma.
		 */
		public String strLatitude() {
			return String.format("%f", latitude);
		}
		
		public String strLongitude() {
			return String.format("%f", longitude);
		}

		public double getLongitude() {
			return longitude;
		}

		@Override
		public int describeContents() {
			return 0;
		}


		/**
		 * Writes in the same order the Parcel constructor reads.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(street);
			dest.writeString(additional);
			dest.writeString(streetNumber);
			dest.writeString(postalCode);
			dest.writeString(city);
			dest.writeDouble(latitude);
			dest.writeDouble(longitude);
		}

		private static final class AddressCreator implements Parcelable.Creator<Address> {

			@Override
			public final Address createFromParcel(Parcel source) {
				
				return new Address(source);
			}

			@Override
			public final Address[] newArray(int size) {
				return new Address[size];
			}
		}

	}

	/**
	 * Holds a standard opening-hours text plus a list of extra lines.
	 */
	public static class BusinessHours implements Parcelable {
		public static final Parcelable.Creator<BusinessHours> CREATOR = new BusinessHoursCreator();

		private final List<String> additional;
		private final String standard;


		private BusinessHours(String standard, List<String> additional) {
			this.standard = standard;
			this.additional = additional;
		}

		public BusinessHours(Parcel p) {

			standard = p.readString();
			additional = new ArrayList<String>();
			p.readStringList(additional);
		}


		/**
		 * A null object, as passed when the key is absent, gives an empty instance for which
		 * isEmpty is true. A present object must contain standard, while additional may be
		 * missing.
		 */
		public static BusinessHours parse(JSONObject json) throws JSONException {

			if(json == null) {
				
				return new BusinessHours("", new ArrayList<String>());
			}
			
			String standard = json.getString("standard");
			
			List<String> additional = new ArrayList<String>();
			JSONArray array = json.optJSONArray("additional");
			if(array != null) {
				for(int i = 0, size = array.length(); i < size; i++) {
					String entry = array.getString(i);
					additional.add(entry);
				}
			}
			
			return new BusinessHours(standard, additional);
		}

		public String getStandard() {
			return standard;
		}

		public List<String> getAdditional() {
			return additional;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(standard);
			dest.writeStringList(additional);
		}
		
		/**
		 * True only when the standard text is empty and there are no additional lines. For
		 * example, parse(null) gives true.
		 */
		public boolean isEmpty() {
			
			return "".equals(getStandard()) && getAdditional().isEmpty();
		}
		
		private static final class BusinessHoursCreator implements Parcelable.Creator<BusinessHours> {

			@Override
			public final BusinessHours createFromParcel(Parcel source) {
				
				return new BusinessHours(source);
			}

			@Override
			public final BusinessHours[] newArray(int size) {
				return new BusinessHours[size];
			}
		}
	}

	/**
	 * Holds a description plus a list of service entries.
	 */
	public static class Services implements Parcelable {
		
		public static final Parcelable.Creator<Services> CREATOR = new ServicesCreator();

		private final List<String> serviceItem;
		private final String description;

		private Services(String description, List<String> serviceItem) {
			this.description = description;
			this.serviceItem = serviceItem;
		}

		public Services(Parcel p) {

			description = p.readString();
			serviceItem = new ArrayList<String>();
			p.readStringList(serviceItem);
		}


		/**
		 * null gives an empty instance. Inside a present object both keys are optional, so {} also
		 * gives an instance for which isEmpty is true.
		 */
		public static Services parse(JSONObject json) throws JSONException {

			if(json == null) {
				
				return new Services("", new ArrayList<String>());
			}
			
			String description = json.optString("description");
			
			List<String> serviceItem = new ArrayList<String>();
			JSONArray array = json.optJSONArray("serviceItem");
			if(array != null) {
				for(int i = 0, size = array.length(); i < size; i++) {
					String entry = array.getString(i);
					serviceItem.add(entry);
				}
			}
			
			return new Services(description, serviceItem);
		}

		public String getDescription() {
			return description;
		}

		public List<String> getServiceItem() {
			return serviceItem;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(description);
			dest.writeStringList(serviceItem);
		}

		/**
		 * True only when the description is empty and there are no service entries.
		 */
		public boolean isEmpty() {
			return "".equals(getDescription()) && getServiceItem().isEmpty();
		}
		
		private static final class ServicesCreator implements Parcelable.Creator<Services> {

			@Override
			public final Services createFromParcel(Parcel source) {
				return new Services(source);
			}

			@Override
			public final Services[] newArray(int size) {
				return new Services[size];
			}
		}
	}

	/**
	 * Holds three lists of direction lines, by car, by public transport and for parking, plus one
	 * public transport URL.
	 */
	public static class Directions implements Parcelable {
		
		public static final Parcelable.Creator<Directions> CREATOR = new DirectionsCreator();
		
		private final List<String> carItem;
		private final List<String> publicItem;
		private final List<String> parkingItem;
		private final String publicUrl;

		private Directions(List<String> carItem, List<String> publicItem, List<String> parkingItem, String publicUrl) {
			this.carItem = carItem;
			this.publicItem = publicItem;
			this.parkingItem = parkingItem;
			this.publicUrl = publicUrl;
		}


		/**
		 * Reads the lists in the order car, public, parking, then the URL, matching writeToParcel.
		 * parse reads the JSON keys in another order, which does no harm because it passes the
		 * lists to the constructor by position.
		 */
		public Directions(Parcel p) {
			
			carItem = new ArrayList<String>();
			p.readStringList(carItem);
			
			publicItem = new ArrayList<String>();
			p.readStringList(publicItem);
			
			parkingItem = new ArrayList<String>();
			p.readStringList(parkingItem);
			
			publicUrl = p.readString();
		}


		/**
		 * null gives three empty lists and an empty URL. Inside a present object every key is
		 * optional.
		 */
		public static Directions parse(JSONObject json) throws JSONException {

			if(json == null) {
				
				return new Directions(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), "");
			}
			
			List<String> carItems = new ArrayList<String>();
			JSONArray carItem = json.optJSONArray("carItem");
			if(carItem != null) {
				for(int i = 0, size = carItem.length(); i < size; i++) {
					String entry = carItem.getString(i);
					carItems.add(entry);
				}
			}
			
			List<String> parkingItems = new ArrayList<String>();
			JSONArray parkingItem = json.optJSONArray("parkingItem");
			if(parkingItem != null) {
				for(int i = 0, size = parkingItem.length(); i < size; i++) {
					String entry = parkingItem.getString(i);
					parkingItems.add(entry);
				}
			}
			
			List<String> publicItems = new ArrayList<String>();
			JSONArray publicItem = json.optJSONArray("publicItem");
			if(publicItem != null) {
				for(int i = 0, size = publicItem.length(); i < size; i++) {
					String entry = publicItem.getString(i);
					publicItems.add(entry);
				}
			}
			
			String publicUrl = json.optString("publicUrl");
			
			return new Directions(carItems, publicItems, parkingItems, publicUrl);
		}

		public List<String> getCarItem() {
			return carItem;
		}

		public List<String> getPublicItem() {
			return publicItem;
		}

		public List<String> getParkingItem() {
			return parkingItem;
		}

		public String getPublicUrl() {
			return publicUrl;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			
			dest.writeStringList(carItem);
			dest.writeStringList(publicItem);
			dest.writeStringList(parkingItem);
			dest.writeString(publicUrl);
		}

		/**
		 * True only if all three lists are empty and the URL is empty too.
		 */
		public boolean isEmpty() {
			
			return getCarItem().isEmpty() && getParkingItem().isEmpty() &&
					getPublicItem().isEmpty() && "".equals(getPublicUrl());
		}
		
		private static final class DirectionsCreator implements Parcelable.Creator<Directions> {

			@Override
			public final Directions createFromParcel(Parcel source) {
				return new Directions(source);
			}

			@Override
			public final Directions[] newArray(int size) {
				return new Directions[size];
			}
		}
	}

	/**
	 * Holds a floor name with its list of item strings.
	 */
	public static class Floor implements Parcelable {
		
		public static final Parcelable.Creator<Floor> CREATOR = new FloorCreator();

		private final String name;
		private final List<String> floorItems;


		private Floor(String name, List<String> floorItems) {
			this.name = name;
			this.floorItems = floorItems;
		}

		public Floor(Parcel p) {

			name = p.readString();
			floorItems = new ArrayList<String>();
			p.readStringList(floorItems);
		}


		/**
		 * Stricter than the other nested parsers: both name and the floorItem array are required,
		 * and a missing one makes the enclosing StoreDetail.parse fail.
		 */
		public static Floor parse(JSONObject json) throws JSONException {
			String name = json.getString("name");
			
			JSONArray floorItemsArray = json.getJSONArray("floorItem");
			List<String> floorItems = new ArrayList<String>();
			for(int i = 0, size = floorItemsArray.length(); i < size; i++) {
				String floorItem = floorItemsArray.getString(i);
				floorItems.add(floorItem);
			}
			

			return new Floor(name, floorItems);
		}

		public String getName() {
			return name;
		}

		public List<String> getFloorItems() {
			return floorItems;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeStringList(floorItems);
		}
		
		private static final class FloorCreator implements Parcelable.Creator<Floor> {

			@Override
			public final Floor createFromParcel(Parcel source) {
				return new Floor(source);
			}

			@Override
			public final Floor[] newArray(int size) {
				return new Floor[size];
			}
		}
	}

	/**
	 * The field order here defines the parcel layout that the Parcel constructor reads back.
	 * Nested objects go through writeParcelable, which also records their class name, and images
	 * and floors go through writeTypedList.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(phoneNumber);
		dest.writeString(eMail);
		dest.writeByte((byte) (isOpen ? 1 : 0));
		dest.writeTypedList(images);
		// The flag is passed on to each nested writeToParcel, and none of those methods reads it.
		dest.writeParcelable(address, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(businessHours, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeParcelable(services, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeTypedList(floors);
		dest.writeParcelable(directions, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeStringList(events);
		dest.writeDouble(current_distance);
		dest.writeByte(isClosest);
	}
	
	private static final class StoreDetailCreator implements Parcelable.Creator<StoreDetail> {

		@Override
		public final StoreDetail createFromParcel(Parcel source) {
			return new StoreDetail(source);
		}

		@Override
		public final StoreDetail[] newArray(int size) {
			return new StoreDetail[size];
		}
	}

	/**
	 * Returns the byte set through setClosest, which is 0 unless changed.
	 */
	public byte getClosest() {
		return isClosest;
	}

	public void setClosest(byte isClosest) {
		this.isClosest = isClosest;
	}
	
	public boolean containsListSeparator() {
		return hasListSeparator;
	}

	/**
	 * Takes no argument and has no counterpart that resets the flag, so once called,
	 * containsListSeparator stays true for this object.
	 */
	public void setContainsListSeparator() {
		this.hasListSeparator = true;
	}
}
