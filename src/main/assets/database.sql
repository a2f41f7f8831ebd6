CREATE TABLE providers (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_code TEXT NOT NULL, s_title TEXT NOT NULL, type TEXT NOT NULL, category TEXT NOT NULL, s_phone TEXT NOT NULL, s_url TEXT);
INSERT INTO providers (s_code, s_title, type, category, s_phone, s_url) VALUES
 ('AA', 'American Airlines', 'airline', 'airline', '18004337300', 'https://www.aa.com'),
 ('DL', 'Delta Air Lines', 'airline', 'airline', '18002211212', 'https://www.delta.com'),
 ('UA', 'United Airlines', 'airline', 'airline', '18008648331', 'https://www.united.com'),
 ('WN', 'Southwest Airlines', 'airline', 'airline', '18004359792', 'https://www.southwest.com'),
 ('B6', 'JetBlue Airways', 'airline', 'airline', '18005382583', 'https://www.jetblue.com'),
 ('AS', 'Alaska Airlines', 'airline', 'airline', '18002527522', 'https://www.alaskaair.com'),
 ('BA', 'British Airways', 'airline', 'airline', '18002479297', 'https://www.britishairways.com'),
 ('hilton', 'Hilton', 'hotel', 'hotel', '18004458667', 'https://www.hilton.com'),
 ('marriott', 'Marriott', 'hotel', 'hotel', '18882362427', 'https://www.marriott.com'),
 ('hyatt', 'Hyatt', 'hotel', 'hotel', '18002331234', 'https://www.hyatt.com'),
 ('motel6', 'Motel 6', 'hotel', 'hotel', '18008994444', 'https://www.motel6.com'),
 ('hertz', 'Hertz', 'car', 'car', '18006543131', 'https://www.hertz.com'),
 ('avis', 'Avis', 'car', 'car', '18003311212', 'https://www.avis.com'),
 ('budget', 'Budget', 'car', 'car', '18002187992', 'https://www.budget.com'),
 ('enterprise', 'Enterprise', 'car', 'car', '18552669565', 'https://www.enterprise.com'),
 ('expedia', 'Expedia', 'agency', 'airline', '18663105768', 'https://www.expedia.com'),
 ('orbitz', 'Orbitz', 'agency', 'airline', '18446656422', 'https://www.orbitz.com'),
 ('priceline', 'Priceline', 'agency', 'airline', '18777748463', 'https://www.priceline.com'),
 ('expedia', 'Expedia', 'agency', 'hotel', '18663105768', 'https://www.expedia.com'),
 ('hotels', 'Hotels.com', 'agency', 'hotel', '18002463587', 'https://www.hotels.com'),
 ('priceline', 'Priceline', 'agency', 'hotel', '18777748463', 'https://www.priceline.com'),
 ('expedia', 'Expedia', 'agency', 'car', '18663105768', 'https://www.expedia.com'),
 ('priceline', 'Priceline', 'agency', 'car', '18777748463', 'https://www.priceline.com');
CREATE TABLE phone_us (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_title TEXT NOT NULL, s_phone TEXT NOT NULL, s_url TEXT, flightstatus TEXT, type TEXT NOT NULL);
INSERT INTO phone_us (s_title, s_phone, s_url, flightstatus, type) VALUES
 ('Alaska Airlines', '1-800-252-7522', 'https://m.alaskaair.com', 'https://www.alaskaair.com/flightstatus', 'airline'),
 ('American Airlines', '1-800-433-7300', 'https://www.aa.com', 'https://www.aa.com/travelInformation/flights/status', 'airline'),
 ('Delta Air Lines', '1-800-221-1212', 'https://www.delta.com', 'https://www.delta.com/flightstatus', 'airline'),
 ('JetBlue Airways', '1-800-538-2583', 'https://www.jetblue.com', '', 'airline'),
 ('Southwest Airlines', '1-800-435-9792', 'https://mobile.southwest.com', 'https://www.southwest.com/air/flight-status/', 'airline'),
 ('United Airlines', '1-800-864-8331', 'https://www.united.com', 'https://www.united.com/en/us/flightstatus', 'airline'),
 ('Best Western', '1-800-780-7234', 'https://www.bestwestern.com', '', 'hotel'),
 ('Hilton', '1-800-445-8667', 'https://www.hilton.com', '', 'hotel'),
 ('Hyatt', '1-800-233-1234', 'https://www.hyatt.com', '', 'hotel'),
 ('Marriott', '1-888-236-2427', 'https://www.marriott.com', '', 'hotel'),
 ('Motel 6', '1-800-899-9841', '', '', 'hotel'),
 ('Avis', '1-800-331-1212', 'https://www.avis.com', '', 'car'),
 ('Budget', '1-800-218-7992', 'https://www.budget.com', '', 'car'),
 ('Enterprise', '1-855-266-9565', 'https://www.enterprise.com', '', 'car'),
 ('Hertz', '1-800-654-3131', 'https://www.hertz.com', '', 'car'),
 ('Expedia', '1-866-310-5768', 'https://www.expedia.com', '', 'agency'),
 ('Orbitz', '1-844-665-6422', 'https://www.orbitz.com', '', 'agency'),
 ('Priceline', '1-877-774-8463', 'https://www.priceline.com', '', 'agency');
CREATE TABLE phone_uk (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_title TEXT NOT NULL, s_phone TEXT NOT NULL, s_url TEXT, flightstatus TEXT, type TEXT NOT NULL);
INSERT INTO phone_uk (s_title, s_phone, s_url, flightstatus, type) VALUES
 ('British Airways', '0344-493-0787', 'https://www.britishairways.com', 'https://www.britishairways.com/travel/flightstatus', 'airline'),
 ('Virgin Atlantic', '0344-874-7747', 'https://www.virginatlantic.com', '', 'airline'),
 ('Premier Inn', '0333-777-3777', 'https://www.premierinn.com', '', 'hotel'),
 ('Travelodge', '0871-984-8484', 'https://www.travelodge.co.uk', '', 'hotel'),
 ('Europcar', '0371-384-1087', 'https://www.europcar.co.uk', '', 'car'),
 ('Trailfinders', '020-7368-1200', 'https://www.trailfinders.com', '', 'agency');
CREATE TABLE recent_flights (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_code TEXT NOT NULL, to_code TEXT NOT NULL, from_label TEXT NOT NULL, to_label TEXT NOT NULL, dep_date TEXT NOT NULL, ret_date TEXT NOT NULL, non_stop TEXT NOT NULL, travelers INTEGER NOT NULL, triptype TEXT NOT NULL, from_citycode TEXT NOT NULL, to_citycode TEXT NOT NULL);
CREATE TABLE recent_hotels (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_code TEXT NOT NULL, citycode_label TEXT NOT NULL, checkin_date TEXT NOT NULL, checkout_date TEXT NOT NULL, no_guests INTEGER NOT NULL, no_rooms INTEGER NOT NULL, hoteltype INTEGER NOT NULL, city TEXT NOT NULL, state TEXT NOT NULL, country TEXT NOT NULL, stateid TEXT NOT NULL, countryid TEXT NOT NULL);
CREATE TABLE recent_cars (_id INTEGER PRIMARY KEY AUTOINCREMENT, pickupcity_code TEXT NOT NULL, pickupcity_label TEXT NOT NULL, pickup_city TEXT NOT NULL, pickupcity_state TEXT NOT NULL, pickupcity_country TEXT NOT NULL, pickupcity_stateid TEXT NOT NULL, pickupcity_countryid TEXT NOT NULL, pickup_date TEXT NOT NULL, dropoff_date TEXT NOT NULL, different_dropoff TEXT NOT NULL, pickuptime INTEGER NOT NULL, dropofftime INTEGER NOT NULL, dropoffcity_code TEXT NOT NULL, dropoffcity_label TEXT NOT NULL, dropoffcity TEXT NOT NULL);
CREATE TABLE reward_programs (s_code TEXT PRIMARY KEY, s_title TEXT NOT NULL, type TEXT NOT NULL, s_phone TEXT NOT NULL, mobile_loginurl TEXT NOT NULL, s_mobile_url TEXT NOT NULL, reward_field3 TEXT NOT NULL, reward_field3_label TEXT NOT NULL);
INSERT INTO reward_programs VALUES
 ('AA', 'American AAdvantage', 'airline', '18008828880', 'https://www.aa.com/loyalty/login', 'https://www.aa.com', 'n', ''),
 ('DL', 'Delta SkyMiles', 'airline', '18003234746', 'https://www.delta.com/login', 'https://www.delta.com', 'n', ''),
 ('UA', 'United MileagePlus', 'airline', '18004216522', 'https://www.united.com/login', 'https://www.united.com', 'y', 'PIN'),
 ('WN', 'Southwest Rapid Rewards', 'airline', '18004456737', '', 'https://mobile.southwest.com', 'n', ''),
 ('hilton', 'Hilton Honors', 'hotel', '18004466677', 'https://www.hilton.com/login', 'https://www.hilton.com', 'n', ''),
 ('marriott', 'Marriott Bonvoy', 'hotel', '18017961000', 'https://www.marriott.com/login', 'https://www.marriott.com', 'n', ''),
 ('hertz', 'Hertz Gold Plus Rewards', 'car', '18006543131', 'https://www.hertz.com/login', 'https://www.hertz.com', 'n', ''),
 ('avis', 'Avis Preferred', 'car', '18003311212', '', 'https://www.avis.com', 'y', 'Last name'),
 ('expedia', 'Expedia Rewards', 'agency', '18663105768', 'https://www.expedia.com/login', 'https://www.expedia.com', 'n', ''),
 ('orbitz', 'Orbitz Rewards', 'agency', '18446656422', '', 'https://www.orbitz.com', 'n', '');
CREATE TABLE rewards (_id INTEGER PRIMARY KEY AUTOINCREMENT, s_code TEXT NOT NULL, username TEXT NOT NULL, password TEXT NOT NULL, third_field TEXT NOT NULL DEFAULT '', userid TEXT NOT NULL DEFAULT '', points TEXT NOT NULL DEFAULT '', miles_expirydate TEXT NOT NULL DEFAULT '');
CREATE TABLE baggage (_id INTEGER PRIMARY KEY AUTOINCREMENT, airline TEXT NOT NULL, firstbag TEXT NOT NULL, secondbag TEXT NOT NULL);
INSERT INTO baggage (airline, firstbag, secondbag) VALUES
 ('Alaska Airlines', '$35', '$45'),
 ('American Airlines', '$35', '$45'),
 ('Delta Air Lines', '$35', '$45'),
 ('JetBlue Airways', '$35', '$50'),
 ('Southwest Airlines', 'Free', 'Free'),
 ('United Airlines', '$35', '$45');
CREATE TABLE pets_hotels (_id INTEGER PRIMARY KEY AUTOINCREMENT, hotel_name TEXT NOT NULL, pet_friendly TEXT NOT NULL, phone TEXT NOT NULL);
INSERT INTO pets_hotels (hotel_name, pet_friendly, phone) VALUES
 ('Kimpton Hotels', 'All pets welcome, no fee', '18005465866'),
 ('La Quinta', 'Up to two pets, fee per night', '18007531000'),
 ('Motel 6', 'Pets stay free', '18008999841'),
 ('Red Roof Inn', 'One pet per room stays free', '18007337663');
CREATE TABLE pets_airlines (_id INTEGER PRIMARY KEY AUTOINCREMENT, airline TEXT NOT NULL, pet_policy TEXT NOT NULL);
INSERT INTO pets_airlines (airline, pet_policy) VALUES
 ('Alaska Airlines', 'Cats and dogs in cabin, $100 each way'),
 ('American Airlines', 'Small cats and dogs in cabin, $150 per kennel'),
 ('Delta Air Lines', 'Small pets in cabin, $95 each way'),
 ('JetBlue Airways', 'One small cat or dog in cabin, $125 each way'),
 ('Southwest Airlines', 'Small cats and dogs in cabin, $125 each way'),
 ('United Airlines', 'Cats and dogs in cabin, $125 each way');
CREATE TABLE airports (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT NOT NULL, city TEXT NOT NULL, country TEXT NOT NULL, citycode TEXT NOT NULL);
INSERT INTO airports (code, city, country, citycode) VALUES
 ('ATL', 'Atlanta', 'United States', 'ATL'),
 ('BOS', 'Boston', 'United States', 'BOS'),
 ('CDG', 'Paris', 'France', 'PAR'),
 ('DFW', 'Dallas', 'United States', 'DFW'),
 ('EWR', 'Newark', 'United States', 'NYC'),
 ('JFK', 'New York', 'United States', 'NYC'),
 ('LAX', 'Los Angeles', 'United States', 'LAX'),
 ('LGA', 'New York', 'United States', 'NYC'),
 ('LGW', 'London', 'United Kingdom', 'LON'),
 ('LHR', 'London', 'United Kingdom', 'LON'),
 ('MDW', 'Chicago', 'United States', 'CHI'),
 ('MIA', 'Miami', 'United States', 'MIA'),
 ('ORD', 'Chicago', 'United States', 'CHI'),
 ('SEA', 'Seattle', 'United States', 'SEA'),
 ('SFO', 'San Francisco', 'United States', 'SFO');
CREATE TABLE cities (_id INTEGER PRIMARY KEY AUTOINCREMENT, citycode TEXT NOT NULL, city TEXT NOT NULL, state TEXT NOT NULL, country TEXT NOT NULL, stateid TEXT NOT NULL, countryid TEXT NOT NULL);
INSERT INTO cities (citycode, city, state, country, stateid, countryid) VALUES
 ('BOS', 'Boston', 'Massachusetts', 'United States', 'MA', 'US'),
 ('CHI', 'Chicago', 'Illinois', 'United States', 'IL', 'US'),
 ('LAX', 'Los Angeles', 'California', 'United States', 'CA', 'US'),
 ('LON', 'London', 'England', 'United Kingdom', 'ENG', 'GB'),
 ('MIA', 'Miami', 'Florida', 'United States', 'FL', 'US'),
 ('NYC', 'New York', 'New York', 'United States', 'NY', 'US'),
 ('PAR', 'Paris', 'Ile-de-France', 'France', 'IDF', 'FR'),
 ('SEA', 'Seattle', 'Washington', 'United States', 'WA', 'US'),
 ('SFO', 'San Francisco', 'California', 'United States', 'CA', 'US');
