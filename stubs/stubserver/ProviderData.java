// Stand-in for the diet-plan provider's SOAP/JSON service (its data and answers), written from the app's
// callers (the SOAP callbacks and Volley listeners of com.seldabex.go). Not the provider's code: it holds
// seed data plus what the app posts, per user, and computes every answer from that. All methods synchronized.
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;

public class ProviderData {
	static final String TERMINATED = "Service has been terminated. Contact your plan provider.";
	static final String[] MEASURE = {"serving", "gram", "oz", "cup", "medium", "large", "slice", "tbsp", "piece", "serving"};
	static final double[] MEASURE_G = {100, 1, 28.35, 240, 100, 50, 28, 15, 50, 100};
	static final String[] CATEGORY = {"1=Fruits", "2=Vegetables", "3=Proteins", "4=Grains & Starches", "5=Dairy", "6=Fats & Oils", "66=Recipes"};
	static final String NUTRIENTS = "Calories,Fat,Sodium,Carbohydrates,SaturatedFat,Cholesterol,Protein,Fiber,Sugars,Pot,A,Thi,Rib,Nia,B6,B12,Fol,C,Calc,Iron,Mag,Zn,D,E,Transfat,Folate,Alcohol";
	// FoodID|Name|CategoryID|exchange group (ParentGroupID)|Calories|Fat|Sodium|Carbohydrates|Protein|Fiber|Sugars|RecipeID|MeasureID:GramWeight...
	// Nutrients per 100 g, ServingSize 1, so kcal of a log item = servings * Calories * GramWeight / 100.
	static final String[] FOODS = {
		"2001|Apple|1|10|52|0.2|1|14|0.3|2.4|10|0|4:182 3:109", "2002|Banana|1|10|89|0.3|1|23|1.1|2.6|12|0|4:118 3:150",
		"2003|Blueberries|1|10|57|0.3|1|14|0.7|2.4|10|0|3:148", "2004|Orange|1|10|47|0.1|0|12|0.9|2.4|9|0|4:131",
		"2010|Chicken breast, grilled|3|20|165|3.6|74|0|31|0|0|0|2:28.35 8:113", "2011|Salmon, baked|3|20|206|12|61|0|22|0|0|0|2:28.35 8:154",
		"2012|Egg, boiled|3|20|155|11|124|1.1|13|0|1.1|0|5:50", "2013|Turkey breast, sliced|3|20|104|1.7|1000|4.2|17|0|3.5|0|6:21",
		"2020|Brown rice, cooked|4|30|112|0.8|5|24|2.3|1.8|0.4|0|3:195", "2021|Oatmeal, cooked|4|30|71|1.5|49|12|2.5|1.7|0.3|0|3:234",
		"2022|Whole wheat bread|4|30|247|3.4|400|41|13|7|6|0|6:28", "2023|Sweet potato, baked|4|30|90|0.2|36|21|2|3.3|6.5|0|4:114 3:200",
		"2030|Broccoli, steamed|2|40|35|0.4|41|7|2.4|3.3|1.4|0|3:156", "2031|Spinach, raw|2|40|23|0.4|79|3.6|2.9|2.2|0.4|0|3:30",
		"2032|Carrots, raw|2|40|41|0.2|69|10|0.9|2.8|4.7|0|4:61 3:128", "2040|Greek yogurt, nonfat|5|50|59|0.4|36|3.6|10|0|3.2|0|3:245 9:170",
		"2041|Skim milk|5|50|34|0.1|42|5|3.4|0|5|0|3:245", "2050|Almonds|6|60|579|50|1|22|21|12.5|4.4|0|2:28.35 7:9",
		"2051|Olive oil|6|60|884|100|2|0|0|0|0|0|7:13.5", "2060|Turkey Chili|66|20|120|4|300|10|11|3|3|7|3:250",
		"2061|Overnight Oats|66|30|150|4|60|22|7|3|6|8|9:240"};
	static final String[] RECIPES = {
		"7|1 lb ground turkey, 1 onion, 1 can beans, 1 can tomatoes|Brown the turkey, add the rest, simmer 30 minutes.",
		"8|1/2 cup oats, 1/2 cup skim milk, 1/2 cup blueberries|Stir together and refrigerate overnight."};
	// CompanyID|name|Email1|Email2|MyMoves enabled|hideMessaging|company food ids
	static final String[] COMPANIES = {
		"1|Seldabex Nutrition|coach@seldabex.example|support@seldabex.example|true|false|2001 2002 2003 2004 2010 2011 2012 2020 2021 2022 2030 2031 2040 2041 2050 2060 2061",
		"2|Basic Wellness Co.|help@basicwellness.example|plans@basicwellness.example|false|true|2001 2002 2010 2020 2030 2040"};
	// UserID|email|password|FirstName|CompanyID|terminated|BMR|WeightGoal|Weight(start)|Height(in)|Goals|Gender|BirthDate|Carb|Protein|Fat ratio
	static final String[] USERS = {
		"101|demo@example.com|demo123|Dana|1|false|1800|150|172|66|0|F|1988-05-14|40|30|30",
		"102|basic@example.com|basic123|Sam|2|false|2200|180|195|70|0|M|1979-11-02|50|25|25",
		"103|ended@example.com|ended123|Eli|2|true|2000|160|170|68|1|M|1990-02-20|45|30|25"};
	// MealID|MealName|MealTypeID|user ids|MealCode:FoodID:MeasureID:servings ...|notes of meal codes 0..5
	static final String[] PLANS = {
		"501|Lean Start - Day 1|1|101|0:2021:3:1 0:2003:3:0.5 0:2041:3:1 1:2001:4:1 1:2050:2:0.5 2:2010:2:4 2:2020:3:0.75 2:2030:3:1 3:2040:9:1 4:2011:2:5 4:2023:4:1 4:2031:3:2 4:2051:7:1 5:2032:4:2"
			+ "|Start with water.;A small handful.;Half the plate green.;No added sugar.;Bake with lemon.;Raw is fine.",
		"502|Lean Start - Day 2|1|101|0:2012:5:2 0:2022:6:1 0:2004:4:1 1:2002:4:1 2:2013:6:4 2:2022:6:2 2:2031:3:1 3:2050:2:1 4:2060:3:1.5 4:2030:3:1 5:2040:3:0.5 5:2003:3:0.5"
			+ "|No butter.;Before a workout.;Mustard, not mayo.;Unsalted.;Keeps three days.;Berries on top.",
		"503|Simple Start|2|102|0:2021:3:1 0:2001:4:1 2:2010:2:4 2:2020:3:1 2:2030:3:1 4:2010:2:5 4:2030:3:1 5:2040:3:0.5"
			+ "|Apple in the oats.;;Grill extra chicken.;;Steam lightly.;Before bed."};
	// ExerciseID|name|CaloriesPerHour (per unit of body weight), the ids of the app's exercise catalogue
	static final String[] EXERCISES = {"1|Aerobics, general|3.0", "2|Bicycling, moderate|3.6", "3|Jogging|3.2", "4|Running, 6 mph|4.5",
		"5|Swimming laps|3.2", "6|Walking, 3 mph|1.5", "7|Weight lifting|1.4", "8|Yoga|1.1", "9|Elliptical trainer|2.3", "10|Tennis|3.2"};
	// MoveID|MoveName|Notes|CategoryID|Unit1ID|reps|weight
	static final String[] MOVES = {
		"1|Bodyweight Squat|Sit back and down, drive up through the heels.|1|0|12|0", "2|Push-up|Body straight, chest to the floor, press up.|2|0|10|0",
		"3|Plank|Elbows under the shoulders, hold a straight line.|3|1|30|0", "4|Walking Lunge|Lower the back knee, push off and step through.|1|0|10|10",
		"5|Glute Bridge|Feet flat, squeeze the glutes, lift the hips.|1|0|15|0", "6|Dumbbell Row|Hinge, pull the dumbbell to the hip.|2|0|12|15"};
	static final String[] MOVE_CATEGORY = {"", "Lower Body", "Upper Body", "Core"}, UNIT1 = {"Reps", "Seconds", "Minutes"}, UNIT2 = {"lbs", "kg"};
	// the moves' video links: YouTube pages, whose thumbnails the app asks of this server (/vi/{id}/0.jpg)
	static final String YOUTUBE = "https://www.youtube.com/watch?v=";
	static final String[] WORKOUTS = {"1|Lower Body Basics|1 4 5", "2|Upper Body & Core|2 6 3"};
	static final int[] WORKOUT_DAYS = {2, 5, 9, 12, 16, 19, 23, 26};

	static class Company { String id, name, email1, email2; boolean myMoves, hideMessaging; List<String> foods; }
	static class User {
		String id, email, password, first, company; boolean terminated;
		Map<String, Object> profile = new LinkedHashMap<>();
		List<String> tokens = new ArrayList<>();
		Map<String, List<Map<String, Object>>> kinds = new HashMap<>();
		List<Map<String, Object>> list(String kind) { return kinds.computeIfAbsent(kind, k -> new ArrayList<>()); }
	}

	final Map<String, Company> companies = new LinkedHashMap<>();
	final Map<String, Map<String, Object>> foods = new LinkedHashMap<>();
	final Map<String, List<String[]>> measures = new HashMap<>();
	final Map<String, String[]> recipes = new HashMap<>(), moves = new LinkedHashMap<>(), exercises = new HashMap<>();
	final List<String[]> plans = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	final SecureRandom random = new SecureRandom();
	int seq = 10000;

	public ProviderData() {
		String seedDay = "2024-01-01";
		for (String line : FOODS) {
			String[] f = line.split("\\|");
			Map<String, Object> m = rec("FoodID", f[0], "FoodKey", f[0], "Name", f[1], "CategoryID", f[2], "ParentGroupID", f[3],
					"Calories", f[4], "Fat", f[5], "Sodium", f[6], "Carbohydrates", f[7], "Protein", f[8], "Fiber", f[9], "Sugars", f[10],
					"RecipeID", f[11], "FoodURL", "", "ServingSize", "1", "_mod", seedDay);
			foods.put(f[0], m);
			List<String[]> ms = new ArrayList<>();
			for (String mg : f[12].split(" ")) ms.add(mg.split(":"));
			measures.put(f[0], ms);
		}
		for (String r : RECIPES) recipes.put(r.substring(0, r.indexOf('|')), r.substring(r.indexOf('|') + 1).split("\\|"));
		for (String e : EXERCISES) exercises.put(e.split("\\|")[0], e.split("\\|"));
		for (String mv : MOVES) moves.put(mv.split("\\|")[0], mv.split("\\|"));
		for (String p : PLANS) plans.add(p.split("\\|", -1));
		for (String line : COMPANIES) {
			String[] c = line.split("\\|");
			Company co = new Company();
			co.id = c[0]; co.name = c[1]; co.email1 = c[2]; co.email2 = c[3];
			co.myMoves = Boolean.parseBoolean(c[4]); co.hideMessaging = Boolean.parseBoolean(c[5]);
			co.foods = Arrays.asList(c[6].split(" "));
			companies.put(co.id, co);
		}
		LocalDate today = LocalDate.now();
		for (String line : USERS) {
			String[] u = line.split("\\|");
			User user = new User();
			user.id = u[0]; user.email = u[1]; user.password = u[2]; user.first = u[3]; user.company = u[4];
			user.terminated = Boolean.parseBoolean(u[5]);
			user.profile = rec("CompanyID", u[4], "Weight", u[8], "WeightGoal", u[7], "Height", u[9], "Goals", u[10], "BirthDate", u[12],
					"Profession", "Office", "BodyType", "2", "GoalStartDate", today.minusDays(60).toString(), "ProteinRequirements", "0.8",
					"ProteinRatio", u[14], "CarbRatio", u[13], "FatRatio", u[15], "Gender", u[11], "Lactation", false, "GoalRate", "1",
					"BMR", u[6], "GeneralUnits", "1", "EnergyUnit", "kcal", "FirstName", u[3]);
			users.add(user);
			if (user.terminated) user.tokens.add(token()); // issued before the service ended (tokenOf)
			double start = Double.parseDouble(u[8]);
			int[] back = {28, 21, 14, 7, 2};
			for (int i = 0; i < back.length; i++) {
				LocalDate d = today.minusDays(back[i]);
				user.list("Weight").add(rec("LogDate", d.toString(), "Value", fmt(start - 1 - 1.3 * i), "_mod", d.toString(), "_origin", "seed"));
			}
			user.list("BodyFat").add(rec("LogDate", today.minusDays(14).toString(), "Value", "31.2", "_mod", today.minusDays(14).toString(), "_origin", "seed"));
			user.list("BodyFat").add(rec("LogDate", today.minusDays(2).toString(), "Value", "30.4", "_mod", today.minusDays(2).toString(), "_origin", "seed"));
			if (!user.id.equals("101")) continue;
			seedMeal(user, "1001", today, "0:2021:3:1 0:2041:3:1 2:2010:2:4 2:2030:3:1");
			seedMeal(user, "1002", today.minusDays(1), "0:2012:5:2 1:2001:4:1 4:2011:2:5 4:2023:4:1");
			String[][] ex = {{"1", "6", "30"}, {"0", "2", "20"}, {"3", "3", "25"}};
			for (String[] e : ex) {
				String d = today.minusDays(Integer.parseInt(e[0])).toString();
				user.list("ExerciseLog").add(rec("ExerciseLogID", "" + (++seq), "ExerciseID", e[1], "Duration", e[2], "LogDate", d, "_mod", d, "_origin", "seed"));
			}
			user.list("FavoriteFood").add(rec("FoodID", "2001", "MeasureID", "4", "_mod", seedDay, "_origin", "seed"));
			user.list("FavoriteFood").add(rec("FoodID", "2050", "MeasureID", "2", "_mod", seedDay, "_origin", "seed"));
			user.list("FavoriteMeal").add(rec("MealID", "7001", "goMealID", "7001", "MealName", "Quick Breakfast", "_mod", seedDay, "_origin", "seed"));
			for (String it : "2021:3:1 2003:3:0.5 2041:3:1".split(" ")) {
				String[] i = it.split(":");
				user.list("FavoriteMealItem").add(rec("MealID", "7001", "FoodID", i[0], "MeasureID", i[1], "ServingSize", i[2], "_mod", seedDay, "_origin", "seed"));
			}
		}
		for (User user : users) if (companies.get(user.company).myMoves) seedMoves(user, today);
	}

	void seedMeal(User u, String id, LocalDate day, String items) {
		u.list("Meal").add(rec("MealID", id, "goMealID", id, "MealDate", day + " 08:00:00", "_mod", day.toString(), "_origin", "seed"));
		for (String it : items.split(" ")) {
			String[] i = it.split(":");
			u.list("MealItem").add(rec("MealID", id, "MealCode", i[0], "FoodID", i[1], "MeasureID", i[2], "NumberOfServings", i[3], "_mod", day.toString(), "_origin", "seed"));
		}
	}

	/** MyMoves plan days of this month: the plan P{PlanID}, its day D{PlanID}_{date}, the moves (UniqueID = UserPlanMoveID) with 3 sets. */
	void seedMoves(User u, LocalDate today) {
		for (String w : WORKOUTS) u.list("Plan").add(rec("PlanID", w.split("\\|")[0], "PlanName", w.split("\\|")[1], "UniqueID", "P" + w.split("\\|")[0], "_origin", "seed"));
		TreeSet<Integer> days = new TreeSet<>();
		for (int d : WORKOUT_DAYS) if (d <= today.lengthOfMonth()) days.add(d);
		days.add(today.getDayOfMonth());
		int n = 0;
		for (int day : days) {
			LocalDate date = today.withDayOfMonth(day);
			String[] plan = WORKOUTS[n++ % WORKOUTS.length].split("\\|");
			Map<String, Object> pd = planDate(u, plan[0], date.toString());
			pd.put("_origin", "seed");
			for (String moveId : plan[2].split(" ")) {
				String[] mv = moves.get(moveId);
				Map<String, Object> m = newMove(u, pd, "" + (++seq), moveId);
				m.put("Completed", date.isBefore(today) ? "true" : "false");
				m.put("_origin", "seed");
				for (int k = 0; k < 3; k++) {
					String setId = "" + (++seq);
					u.list("Set").add(rec("SetID", setId, "UserPlanMoveID", m.get("UserPlanMoveID"), "Unit1ID", mv[4], "Unit1Value", mv[5], "Unit2ID", "0",
							"Unit2Value", mv[6], "UniqueID", setId, "Status", "", "_origin", "seed"));
				}
			}
		}
	}

	/** The user's day of a plan ("yyyy-MM-dd"), made (with the plan, "My Moves" for PlanID 0) when missing. */
	Map<String, Object> planDate(User u, String planId, String day) {
		String uid = "D" + planId + "_" + day;
		Map<String, Object> pd = find(u.list("PlanDate"), "UniqueID", uid);
		if (pd != null) return pd;
		if (find(u.list("Plan"), "PlanID", planId) == null) u.list("Plan").add(rec("PlanID", planId, "PlanName", "My Moves", "UniqueID", "P" + planId));
		u.list("PlanDate").add(pd = rec("UserPlanDateID", "" + (++seq), "PlanID", planId, "PlanDate", day + "T00:00:00", "UniqueID", uid,
				"ParentUniqueID", "P" + planId, "SessionNotes", "Warm up 5 minutes first."));
		return pd;
	}

	Map<String, Object> newMove(User u, Map<String, Object> pd, String id, String moveId) {
		String[] mv = moves.getOrDefault(moveId, new String[]{moveId, "", ""});
		Map<String, Object> m = rec("UserPlanMoveID", id, "UserPlanDateID", pd.get("UserPlanDateID"), "MoveID", moveId, "MoveName", mv[1],
				"VideoLink", YOUTUBE + moveId, "Notes", mv[2], "Completed", "false", "Status", "", "UniqueID", id, "ParentUniqueID", pd.get("UniqueID"));
		u.list("Move").add(m);
		return m;
	}

	// ---------- helpers ----------
	static Map<String, Object> rec(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}
	static List<Object> list(Object... items) { return new ArrayList<>(Arrays.asList(items)); }
	static String s(Object o) { return o == null ? "" : String.valueOf(o).trim(); }
	static double d(Object o) { try { return Double.parseDouble(s(o)); } catch (NumberFormatException e) { return 0; } }
	static int i(Object o, int def) { try { return (int) Double.parseDouble(s(o)); } catch (NumberFormatException e) { return def; } }
	static String fmt(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}
	static String today() { return LocalDate.now().toString(); }
	/** "yyyy-MM-dd..." or "M/d/yyyy..." to "yyyy-MM-dd"; anything else is returned unchanged. */
	static String isoDate(String v) {
		String t = s(v);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(t);
		if (m.find()) return String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		m = java.util.regex.Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})").matcher(t);
		if (m.find()) return String.format("%s-%02d-%02d", m.group(3), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
		return t;
	}
	static Map<String, Object> find(List<Map<String, Object>> l, Object... kv) {
		for (Map<String, Object> m : l) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2) ok &= s(m.get(kv[i])).equals(s(kv[i + 1]));
			if (ok) return m;
		}
		return null;
	}
	static Map<String, Object> mod(Map<String, Object> m) { m.put("_mod", today()); m.put("_origin", "app"); return m; }
	static boolean since(Map<String, Object> m, String since) { return s(m.get("_mod")).compareTo(since) >= 0; }
	@SuppressWarnings("unchecked")
	static List<Object> arr(Object o) {
		if (o instanceof List) return (List<Object>) o;
		if (o instanceof String && s(o).startsWith("[")) return arr(ProviderServer.parseJson((String) o));
		return new ArrayList<>();
	}
	String token() { return String.format("%032x", new java.math.BigInteger(128, random)); }
	User byToken(String t) { for (User u : users) if (t != null && u.tokens.contains(t.trim())) return u; return null; }
	User byId(String id) { for (User u : users) if (u.id.equals(s(id))) return u; return null; }
	String category(String id) { for (String c : CATEGORY) if (c.startsWith(id + "=")) return c.substring(c.indexOf('=') + 1); return "Other"; }
	static String measureName(String id) { int m = i(id, 0); return m > 0 && m < MEASURE.length ? MEASURE[m] : "serving"; }

	/** One food object with the keys GetUserData / GetFoodNew / SyncFoodsNew callers read, for one measure. */
	Map<String, Object> foodObj(Map<String, Object> f, String measureId, String grams, String companyId, String userId) {
		Map<String, Object> o = rec("RecipeID", f.containsKey("RecipeID") ? s(f.get("RecipeID")) : "0", "FoodURL", s(f.get("FoodURL")),
				"FoodKey", s(f.get("FoodKey")), "FoodID", s(f.get("FoodID")), "CategoryID", s(f.get("CategoryID")), "CompanyID", companyId,
				"UserID", userId, "Name", s(f.get("Name")));
		for (String k : NUTRIENTS.split(",")) o.put(k, f.containsKey(k) ? s(f.get(k)) : "0");
		o.putAll(rec("ServingSize", s(f.get("ServingSize")), "FoodTags", "", "Frequency", "0", "ParentGroupID", f.containsKey("ParentGroupID") ? s(f.get("ParentGroupID")) : "0",
				"MeasureID", measureId, "GramWeight", grams, "MeasureDescription", measureName(measureId), "UPCA", ""));
		return o;
	}
	List<Object> foodObjs(String foodId, String companyId) {
		List<Object> r = new ArrayList<>();
		for (String[] m : measures.get(foodId)) r.add(foodObj(foods.get(foodId), m[0], m[1], companyId, "0"));
		return r;
	}
	/** A user's own food is per serving (GramWeight 100, as the app keeps it); SaveFoodNew sends no measure name, so none is given. */
	Map<String, Object> userFoodObj(User u, Map<String, Object> f) {
		Map<String, Object> o = foodObj(f, s(f.get("MeasureID")), "100", u.company, u.id);
		o.remove("MeasureDescription");
		return o;
	}
	/** Details of the food a log or plan item names: a program food with that measure, else the user's own food. */
	List<Object> details(User u, String foodId, String measureId) {
		if (foods.containsKey(foodId)) {
			for (String[] m : measures.get(foodId)) if (m[0].equals(measureId)) return list(foodObj(foods.get(foodId), m[0], m[1], "0", "0"));
			return list(foodObj(foods.get(foodId), measureId, fmt(MEASURE_G[Math.max(0, Math.min(9, i(measureId, 0)))]), "0", "0"));
		}
		for (Map<String, Object> f : u.list("Food"))
			if (s(f.get("FoodID")).equals(foodId) || s(f.get("FoodKey")).equals(foodId)) return list(userFoodObj(u, f));
		return new ArrayList<>();
	}
	static List<Object> page(List<Object> all, Map<String, String> p, String key) {
		int size = Math.max(1, i(p.get("PageSize"), 100)), num = Math.max(1, i(p.get("PageNumber"), 1));
		int from = Math.min(all.size(), (num - 1) * size), to = Math.min(all.size(), from + size);
		return list(rec("TotalCount", all.size(), "PageNumber", num, "PageSize", size, key, new ArrayList<>(all.subList(from, to))));
	}

	// ---------- SOAP operations ----------
	static final List<String> OPS = Arrays.asList("Authenticate", "IsMyMovesEnabledForUser", "SendDeviceToken", "SaveMeal", "SaveMealItems",
			"SaveExerciseLogs", "SaveWeightLogs", "SaveFavoriteFood", "SaveFoodNew", "SaveFavoriteMeal", "SaveFavoriteMealItem", "GetUserData",
			"SyncFavoriteFoods", "SyncFavoriteMeals", "SyncExerciseLogNew", "GetFavoriteMealItems", "SyncFoodsNew", "GetUserPlannedMealNames",
			"GetFoodNew", "GetExchangeItemsForFood", "GetGroceryList", "SaveExchangeFood");

	/** The result text of SOAP operation op with the given params; IllegalArgumentException for an unknown op. */
	public synchronized String soap(String op, Map<String, String> p) {
		if (!OPS.contains(op)) throw new IllegalArgumentException("Unknown operation: " + op);
		if (op.equals("Authenticate")) return ProviderServer.json(authenticate(p));
		if (op.equals("IsMyMovesEnabledForUser")) {
			Company c = companies.get(s(p.get("intCompanyID")));
			return c != null && c.myMoves ? "true" : "false";
		}
		boolean object = op.equals("GetUserData") || op.equals("GetExchangeItemsForFood");
		User u = byToken(p.get("AuthKey"));
		String uid = s(p.get("UserID"));
		if (u == null || u.terminated || (!uid.isEmpty() && !uid.equals(u.id))) {
			Map<String, Object> e = rec("Status", false, "Message", u == null ? "Invalid or expired AuthKey." : u.terminated ? TERMINATED : "UserID does not match AuthKey.");
			return ProviderServer.json(object ? e : list(e));
		}
		return ProviderServer.json(call(op, u, p));
	}

	List<Object> authenticate(Map<String, String> p) {
		User u = null;
		String token;
		if (p.containsKey("Email") || p.containsKey("Password")) {
			for (User x : users) if (x.email.equalsIgnoreCase(s(p.get("Email"))) && x.password.equals(p.get("Password"))) u = x;
			token = u == null || u.terminated ? "" : token();
		} else {
			u = byToken(p.get("AuthKey"));
			token = u == null ? "" : s(p.get("AuthKey"));
		}
		if (u == null)
			return list(rec("Message", p.containsKey("AuthKey") ? "Invalid or expired AuthKey." : "Invalid email or password.", "Status", false,
					"UserID", "", "Reserved", false, "CompanyID", "", "Email1", "", "Email2", "", "Token", "", "FirstName", ""));
		if (!token.isEmpty() && !u.tokens.contains(token)) u.tokens.add(token);
		Company c = companies.get(u.company);
		return list(rec("Message", u.terminated ? TERMINATED : "Login successful.", "Status", !u.terminated, "UserID", u.id, "Reserved", false,
				"CompanyID", u.company, "Email1", c.email1, "Email2", c.email2, "Token", token, "FirstName", u.first));
	}

	Object call(String op, User u, Map<String, String> p) {
		String since = isoDate(p.get("LastSync"));
		switch (op) {
			case "SendDeviceToken": {
				String t = s(p.get("DeviceToken"));
				if (t.isEmpty()) return list(rec("Status", false, "Message", "No device token given."));
				if (find(u.list("DeviceToken"), "DeviceToken", t) == null) u.list("DeviceToken").add(mod(rec("DeviceToken", t)));
				return list(rec("Status", true, "Message", "Device token saved."));
			}
			case "SaveMeal":
			case "SaveFavoriteMeal": {
				String kind = op.equals("SaveMeal") ? "Meal" : "FavoriteMeal", go = s(p.get("goMealID"));
				Map<String, Object> m = find(u.list(kind), "goMealID", go);
				if (m == null) m = find(u.list(kind), "MealID", go);
				if (m == null) u.list(kind).add(m = rec("MealID", "" + (++seq), "goMealID", go));
				if (kind.equals("Meal")) m.put("MealDate", s(p.get("LogDate")));
				else {
					m.put("MealName", s(p.get("MealName")));
					String id = s(m.get("MealID"));
					u.list("FavoriteMealItem").removeIf(x -> s(x.get("MealID")).equals(id));
				}
				mod(m);
				return list(rec("MealID", m.get("MealID"), "goMealID", go));
			}
			case "SaveMealItems": { // the items sent are all the items of their meals: they replace what the meal held
				List<Object> items = arr(p.get("strJSON"));
				Set<String> meals = new HashSet<>();
				for (Object o : items) meals.add(s(((Map<?, ?>) o).get("MealID")));
				u.list("MealItem").removeIf(x -> meals.contains(s(x.get("MealID"))));
				for (Object o : items) {
					Map<?, ?> it = (Map<?, ?>) o;
					if (d(it.get("ServingSize")) > 0) u.list("MealItem").add(mod(rec("MealID", s(it.get("MealID")), "MealCode", s(it.get("MealCode")),
							"FoodID", s(it.get("FoodID")), "MeasureID", s(it.get("MeasureID")), "NumberOfServings", s(it.get("ServingSize")))));
				}
				for (String id : meals) { Map<String, Object> meal = find(u.list("Meal"), "MealID", id); if (meal != null) mod(meal); }
				return list(rec("Status", true, "Count", items.size()));
			}
			case "SaveExerciseLogs": {
				List<Object> logs = arr(p.get("strJSON"));
				Set<String> dates = new HashSet<>();
				for (Object o : logs) dates.add(isoDate(s(((Map<?, ?>) o).get("LogDate"))));
				u.list("ExerciseLog").removeIf(x -> dates.contains(s(x.get("LogDate"))));
				for (Object o : logs) {
					Map<?, ?> l = (Map<?, ?>) o;
					u.list("ExerciseLog").add(mod(rec("ExerciseLogID", "" + (++seq), "ExerciseID", s(l.get("ExerciseID")), "Duration", s(l.get("Duration")),
							"LogDate", isoDate(s(l.get("LogDate"))))));
				}
				return list(rec("Status", true, "Count", logs.size()));
			}
			case "SaveWeightLogs": {
				List<Object> logs = arr(p.get("strJSON"));
				for (Object o : logs) {
					Map<?, ?> l = (Map<?, ?>) o;
					String date = isoDate(s(l.get("LogDate")));
					Map<String, Object> w = find(u.list("Weight"), "LogDate", date);
					if (w == null) u.list("Weight").add(w = rec("LogDate", date));
					w.put("Value", s(l.get("Weight")));
					mod(w);
				}
				return list(rec("Status", true, "Count", logs.size()));
			}
			case "SaveFavoriteFood": {
				Object[] key = {"FoodID", s(p.get("FoodID")), "MeasureID", s(p.get("MeasureID"))};
				if (find(u.list("FavoriteFood"), key) == null) u.list("FavoriteFood").add(mod(rec(key)));
				return list(rec("Status", true, "FoodID", key[1], "MeasureID", key[3]));
			}
			case "SaveFoodNew": {
				String go = s(p.get("GoID"));
				Map<String, Object> f = find(u.list("Food"), "FoodKey", go);
				if (f == null) u.list("Food").add(f = rec("FoodID", "" + (90000 + ++seq), "FoodKey", go));
				for (Map.Entry<String, String> e : p.entrySet())
					if (!e.getKey().matches("AuthKey|UserID|GoID")) f.put(e.getKey(), s(e.getValue()));
				mod(f);
				return list(rec("FoodID", f.get("FoodID"), "GoID", go));
			}
			case "SaveFavoriteMealItem": {
				Map<String, Object> m = find(u.list("FavoriteMeal"), "MealID", s(p.get("MealID")));
				if (m == null) m = find(u.list("FavoriteMeal"), "goMealID", s(p.get("goMealID")));
				if (m == null) return list(rec("Status", false, "Message", "No favorite meal " + s(p.get("MealID")) + "."));
				Object[] key = {"MealID", m.get("MealID"), "FoodID", s(p.get("FoodID")), "MeasureID", s(p.get("MeasureID"))};
				Map<String, Object> it = find(u.list("FavoriteMealItem"), key);
				if (it == null) u.list("FavoriteMealItem").add(it = rec(key));
				it.put("ServingSize", s(p.get("ServingSize")));
				mod(it);
				return list(rec("Status", true, "MealID", m.get("MealID")));
			}
			case "GetUserData": return userData(u, since);
			case "SyncFavoriteFoods": {
				List<Object> r = new ArrayList<>();
				for (Map<String, Object> f : u.list("FavoriteFood")) {
					r.add(rec("FoodID", f.get("FoodID"), "MeasureID", f.get("MeasureID"), "FoodDetails", details(u, s(f.get("FoodID")), s(f.get("MeasureID")))));
				}
				return r;
			}
			case "SyncFavoriteMeals": {
				List<Object> r = new ArrayList<>();
				for (Map<String, Object> m : u.list("FavoriteMeal"))
					r.add(rec("MealID", m.get("MealID"), "MealName", m.get("MealName"), "LastModified", m.get("_mod") + " 00:00:00"));
				return r;
			}
			case "GetFavoriteMealItems": {
				List<Object> r = new ArrayList<>();
				for (Map<String, Object> it : u.list("FavoriteMealItem"))
					if (s(it.get("MealID")).equals(s(p.get("MealID"))))
						r.add(rec("MealID", it.get("MealID"), "FoodID", it.get("FoodID"), "MeasureID", it.get("MeasureID"), "ServingSize", it.get("ServingSize"),
								"FoodDetails", details(u, s(it.get("FoodID")), s(it.get("MeasureID")))));
				return r;
			}
			case "SyncExerciseLogNew": {
				List<Map<String, Object>> logs = new ArrayList<>(u.list("ExerciseLog"));
				logs.sort(Comparator.comparing(x -> s(x.get("LogDate"))));
				List<Object> all = new ArrayList<>();
				for (Map<String, Object> l : logs) {
					if (!since(l, since)) continue;
					String[] e = exercises.getOrDefault(s(l.get("ExerciseID")), new String[]{"", "Exercise", "0"});
					all.add(rec("ExerciseLogID", l.get("ExerciseLogID"), "ExerciseID", l.get("ExerciseID"), "ExerciseName", e[1], "CaloriesPerHour", e[2],
							"Duration", l.get("Duration"), "LogDate", l.get("LogDate") + " 00:00:00"));
				}
				return page(all, p, "ExerciseLogs");
			}
			case "SyncFoodsNew": {
				List<Object> all = new ArrayList<>();
				for (Map<String, Object> f : foods.values()) if (since(f, since)) all.addAll(foodObjs(s(f.get("FoodID")), "0"));
				return page(all, p, "Foods");
			}
			case "GetFoodNew": {
				String key = s(p.get("FoodKey"));
				if (foods.containsKey(key)) return foodObjs(key, "0");
				List<Object> r = new ArrayList<>();
				for (Map<String, Object> f : u.list("Food"))
					if (s(f.get("FoodKey")).equals(key) || s(f.get("FoodID")).equals(key)) r.add(userFoodObj(u, f));
				return r;
			}
			case "GetExchangeItemsForFood": {
				String id = s(p.get("FoodID")).split(",")[0].trim();
				List<Object> r = new ArrayList<>();
				Map<String, Object> f = foods.get(id);
				if (f != null) for (Map<String, Object> g : foods.values())
					if (g != f && s(g.get("ParentGroupID")).equals(s(f.get("ParentGroupID")))) r.add(foodObjs(s(g.get("FoodID")), "0").get(0));
				return rec("FoodID", id, "Foods", r);
			}
			case "GetUserPlannedMealNames": {
				List<Object> r = new ArrayList<>();
				for (String[] pl : plans) if (Arrays.asList(pl[3].split(" ")).contains(u.id)) r.add(plan(pl));
				return r;
			}
			case "GetGroceryList": return grocery(u, p);
			case "SaveExchangeFood": { // the user's plan item (meal code, food, measure, servings) becomes the exchanged food
				for (String[] pl : plans) {
					if (!pl[0].equals(s(p.get("MealID"))) || !Arrays.asList(pl[3].split(" ")).contains(u.id)) continue;
					String[] items = pl[4].split(" ");
					for (int k = 0; k < items.length; k++) {
						String[] i = items[k].split(":");
						if (i[0].equals(s(p.get("MealCode"))) && i[1].equals(s(p.get("FoodID"))) && i[2].equals(s(p.get("MeasureID")))
								&& d(i[3]) == d(p.get("NumberOfServings"))) {
							items[k] = i[0] + ":" + s(p.get("ExchangeFoodID")) + ":" + s(p.get("ExchangeMeasureID")) + ":" + i[3];
							pl[4] = String.join(" ", items);
							return list(rec("Status", true));
						}
					}
				}
				return list(rec("Status", false, "Message", "No such plan item."));
			}
		}
		throw new IllegalArgumentException("Unknown operation: " + op);
	}

	Map<String, Object> userData(User u, String since) {
		Map<String, Object> r = rec("User", list(u.profile));
		for (String k : new String[]{"Weight", "BodyFat"}) {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> w : u.list(k)) if (since(w, since)) l.add(rec("LogDate", w.get("LogDate"), "Value", w.get("Value")));
			r.put(k, l);
		}
		List<Object> uf = new ArrayList<>(), cf = new ArrayList<>(), ld = new ArrayList<>();
		for (Map<String, Object> f : u.list("Food")) if (since(f, since)) uf.add(userFoodObj(u, f));
		for (String id : companies.get(u.company).foods) if (since(foods.get(id), since)) cf.addAll(foodObjs(id, u.company));
		for (Map<String, Object> m : u.list("Meal")) {
			List<Object> items = new ArrayList<>();
			boolean changed = since(m, since);
			for (Map<String, Object> it : u.list("MealItem")) {
				if (!s(it.get("MealID")).equals(s(m.get("MealID")))) continue;
				changed |= since(it, since);
				items.add(rec("MealID", it.get("MealID"), "MealCode", it.get("MealCode"), "FoodID", it.get("FoodID"), "MeasureID", it.get("MeasureID"),
						"NumberOfServings", it.get("NumberOfServings"), "FoodDetails", details(u, s(it.get("FoodID")), s(it.get("MeasureID")))));
			}
			if (changed) ld.add(rec("MealID", m.get("MealID"), "MealDate", m.get("MealDate"), "Foods", items));
		}
		r.put("UserFoods", uf);
		r.put("CompanyFoods", cf);
		r.put("LogData", ld);
		return r;
	}

	Map<String, Object> plan(String[] pl) {
		List<Object> notes = new ArrayList<>(), items = new ArrayList<>();
		String[] n = pl[5].split(";", -1);
		for (int c = 0; c < n.length; c++) notes.add(rec("MealCode", c, "MealNote", n[c]));
		for (String it : pl[4].split(" ")) {
			String[] i = it.split(":");
			Map<String, Object> f = foods.get(i[1]);
			items.add(rec("MealID", pl[0], "MealCode", Integer.parseInt(i[0]), "FoodID", i[1], "MeasureID", i[2], "NumberOfServings", i[3],
					"FoodName", f.get("Name"), "Description", measureName(i[2]), "CategoryID", f.get("CategoryID"), "RecipeID", f.get("RecipeID"), "FoodURL", f.get("FoodURL")));
		}
		return rec("MealID", pl[0], "MealName", pl[1], "MealTypeID", pl[2], "MealNotes", notes, "MealItems", items);
	}

	List<Object> grocery(User u, Map<String, String> p) {
		Map<String, Double> sum = new LinkedHashMap<>();
		for (Object o : arr(p.get("strJSON"))) {
			String mealId = s(((Map<?, ?>) o).get("MealID"));
			for (String[] pl : plans) {
				if (!pl[0].equals(mealId) || !Arrays.asList(pl[3].split(" ")).contains(u.id)) continue;
				for (String it : pl[4].split(" ")) {
					String[] i = it.split(":");
					sum.merge(i[1] + ":" + i[2], d(i[3]), Double::sum);
				}
			}
		}
		TreeMap<String, List<Object>> byCategory = new TreeMap<>();
		List<String> keys = new ArrayList<>(sum.keySet());
		keys.sort(Comparator.comparing(k -> s(foods.get(k.split(":")[0]).get("Name"))));
		for (String k : keys) {
			Map<String, Object> f = foods.get(k.split(":")[0]);
			byCategory.computeIfAbsent(category(s(f.get("CategoryID"))), c -> new ArrayList<>())
					.add(rec("NumberOfServings", fmt(sum.get(k)), "Description", measureName(k.split(":")[1]), "FoodName", f.get("Name"), "FoodID", f.get("FoodID")));
		}
		List<Object> r = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : byCategory.entrySet()) r.add(rec("CategoryName", e.getKey(), "CategoryItems", e.getValue()));
		return r;
	}

	// ---------- REST ----------
	public synchronized Map<String, Object> companySettings(String id) {
		Company c = companies.get(s(id));
		return c == null ? null : rec("CompanyID", Integer.parseInt(c.id), "CompanyName", c.name, "hideMessaging", c.hideMessaging,
				"MyMovesEnabled", c.myMoves, "Email1", c.email1, "Email2", c.email2);
	}

	/** One row per planned move of the month of WorkoutDate ("yyyy-MM-dd" or "yyyy-MM"): WorkoutUserDateID = UserPlanMoveID,
	 *  WorkoutID = MoveID, WorkoutTemplateId = PlanID, workout = its sets (WorkoutMethodValueID = SetID, P2 = reps, P3 = weight). */
	public synchronized Map<String, Object> workoutPlan(Map<?, ?> body, String base) {
		User u = byId(s(body.get("UserID")));
		String month = isoDate(s(body.get("WorkoutDate")));
		month = month.length() >= 7 ? month.substring(0, 7) : month;
		List<Object> rows = new ArrayList<>();
		if (u != null && !u.terminated && companies.get(u.company).myMoves) {
			List<Map<String, Object>> dates = new ArrayList<>(u.list("PlanDate"));
			dates.sort(Comparator.comparing(x -> s(x.get("PlanDate"))));
			for (Map<String, Object> pd : dates) {
				if (!s(pd.get("PlanDate")).startsWith(month)) continue;
				Map<String, Object> plan = find(u.list("Plan"), "UniqueID", s(pd.get("ParentUniqueID")));
				for (Map<String, Object> m : u.list("Move")) {
					if (!s(m.get("ParentUniqueID")).equals(s(pd.get("UniqueID")))) continue;
					List<Object> sets = new ArrayList<>();
					int n = 0;
					for (Map<String, Object> st : setsOf(u, m)) {
						int u1 = i(st.get("Unit1ID"), 0), u2 = i(st.get("Unit2ID"), 0);
						sets.add(rec("WorkoutMethodID", 1, "WorkoutMethodValueID", i(st.get("SetID"), 0), "P1Number", ++n,
								"TableP2ID", u1, "TableP2Name", UNIT1[Math.max(0, Math.min(2, u1))], "P2Value", i(st.get("Unit1Value"), 0),
								"TableP3ID", u2, "TableP3Name", UNIT2[Math.max(0, Math.min(1, u2))], "P3Value", i(st.get("Unit2Value"), 0)));
					}
					int cat = i(moves.getOrDefault(s(m.get("MoveID")), new String[]{"", "", "", "0"})[3], 0);
					rows.add(rec("WorkoutUserDateID", i(m.get("UserPlanMoveID"), 0), "WorkoutDate", pd.get("PlanDate"), "WorkoutTemplateId", i(pd.get("PlanID"), 0),
							"TemplateName", plan == null ? "" : plan.get("PlanName"), "ExerciseName", s(m.get("MoveName")), "WorkoutMethodID", 1,
							"ExerciseNotes", s(m.get("Notes")), "VideoURL", link(base, m.get("VideoLink")), "UserID", Integer.parseInt(u.id), "UserName", u.first,
							"CategoryID", cat, "CategoryName", MOVE_CATEGORY[Math.max(0, Math.min(3, cat))], "ProcessID", 1, "TagsId", 0, "Tags", "",
							"WorkoutID", i(m.get("MoveID"), 0), "SessionNotes", s(pd.get("SessionNotes")), "WorkingStatus", s(m.get("Completed")),
							"Comments", "", "WorkoutUserID", Integer.parseInt(u.id), "workout", sets));
				}
			}
		}
		return rec("UserWorkoutPlan", rows);
	}

	static String link(String base, Object v) { String l = s(v); return l.startsWith("/") ? base + l : l; }
	List<Map<String, Object>> setsOf(User u, Map<String, Object> move) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> st : u.list("Set")) if (s(st.get("UserPlanMoveID")).equals(s(move.get("UserPlanMoveID")))) r.add(st);
		return r;
	}

	/** MobileAPI/SyncUser: applies the moves the phone changed (each with its sets, PlanDate, PlanID), answers each with SyncResult, plus MoveList. */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> syncUser(Map<?, ?> b, String base) {
		User u = byToken(s(b.get("AuthHash")));
		if (u == null) u = byId(s(b.get("UserID")));
		boolean ok = u != null && !u.terminated && companies.get(u.company).myMoves;
		Map<String, Object> r = rec("Status", ok, "Message", ok ? "Synced." : "Unknown user or MyMoves not enabled.", "UserID", ok ? u.id : "");
		List<Object> echo = new ArrayList<>(), master = new ArrayList<>();
		for (Object o : arr(b.get("MobileUserPlanMoveList"))) {
			Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
			m.put("SyncResult", ok ? syncMove(u, m) : "Failed");
			echo.add(m);
		}
		r.put("MobileUserPlanMoveList", echo);
		for (String[] m : moves.values()) master.add(rec("MoveID", i(m[0], 0), "MoveName", m[1], "Notes", m[2], "VideoLink", YOUTUBE + m[0]));
		r.put("MoveList", master);
		return r;
	}

	@SuppressWarnings("unchecked")
	String syncMove(User u, Map<String, Object> m) {
		String id = s(m.get("UserPlanMoveID"));
		Map<String, Object> cur = id.isEmpty() ? null : find(u.list("Move"), "UserPlanMoveID", id);
		if (cur == null) cur = find(u.list("Move"), "UniqueID", s(m.get("UniqueID")));
		if ("Deleted".equalsIgnoreCase(s(m.get("Status")))) {
			if (cur == null) return "NotFound";
			u.list("Set").removeAll(setsOf(u, cur));
			u.list("Move").remove(cur);
			return "Deleted";
		}
		String result = "Updated";
		if (cur == null) {
			Map<String, Object> pd = find(u.list("PlanDate"), "UniqueID", s(m.get("ParentUniqueID")));
			String day = isoDate(s(m.get("PlanDate")));
			if (pd == null && !day.matches("\\d{4}-\\d{2}-\\d{2}")) return "Failed: no plan day";
			if (pd == null) pd = planDate(u, s(m.get("PlanID")).isEmpty() ? "0" : s(m.get("PlanID")), day);
			cur = newMove(u, pd, id.isEmpty() || find(u.list("Move"), "UserPlanMoveID", id) != null ? "" + (++seq) : id, s(m.get("MoveID")));
			result = "Added";
		}
		for (String k : "MoveID,MoveName,VideoLink,Notes,Completed".split(",")) if (!s(m.get(k)).isEmpty()) cur.put(k, s(m.get(k)));
		cur.put("_origin", "app");
		m.put("UserPlanMoveID", cur.get("UserPlanMoveID"));
		List<Object> sent = arr(m.get("UserPlanMoveSets"));
		if (!sent.isEmpty()) u.list("Set").removeAll(setsOf(u, cur)); // the phone sends all the sets of the move
		for (Object o : sent) {
			Map<String, Object> st = (Map<String, Object>) o;
			String setId = s(st.get("SetID")).isEmpty() || find(u.list("Set"), "SetID", s(st.get("SetID"))) != null ? "" + (++seq) : s(st.get("SetID"));
			u.list("Set").add(rec("SetID", setId, "UserPlanMoveID", cur.get("UserPlanMoveID"), "Unit1ID", s(st.get("Unit1ID")), "Unit1Value", s(st.get("Unit1Value")),
					"Unit2ID", s(st.get("Unit2ID")), "Unit2Value", s(st.get("Unit2Value")), "UniqueID", setId, "Status", "", "_origin", "app"));
		}
		return result;
	}

	public synchronized String[] recipe(String recipeId) {
		for (Map<String, Object> f : foods.values())
			if (s(f.get("RecipeID")).equals(s(recipeId)) && recipes.containsKey(s(recipeId))) {
				List<String> l = new ArrayList<>(Collections.singletonList(s(f.get("Name"))));
				l.addAll(Arrays.asList(recipes.get(s(recipeId))));
				return l.toArray(new String[0]);
			}
		return null;
	}

	public synchronized String[] move(String moveId) { return moves.get(s(moveId)); }

	// ---------- inspection for tests ----------
	/** Copies of the records of one kind held for a user (seed and posted; key "_origin" = "seed"/"app", "_mod" = last change).
	 *  Kinds: Meal, MealItem, ExerciseLog, Weight, BodyFat, FavoriteFood, Food, FavoriteMeal, FavoriteMealItem, DeviceToken, Plan, PlanDate, Move, Set. */
	public synchronized List<Map<String, String>> saved(String userId, String kind) {
		List<Map<String, String>> r = new ArrayList<>();
		User u = byId(userId);
		if (u == null) return r;
		for (Map<String, Object> m : u.list(kind)) {
			Map<String, String> c = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : m.entrySet()) c.put(e.getKey(), s(e.getValue()));
			r.add(c);
		}
		return r;
	}

	/** Adds n foods (ids from 30001, one 100 g serving each), e.g. to make the food update span pages. */
	public synchronized void addFoods(int n) {
		for (int k = 1; k <= n; k++) {
			String id = "" + (30000 + k);
			foods.put(id, rec("FoodID", id, "FoodKey", id, "Name", "Store food " + k, "CategoryID", "4", "ParentGroupID", "30", "Calories", "" + (50 + k % 300),
					"RecipeID", "0", "FoodURL", "", "ServingSize", "1", "_mod", today()));
			measures.put(id, Collections.singletonList(new String[]{"9", "100"}));
		}
	}

	/** The latest token issued to a user (null if none), for tests that skip the login screen. */
	public synchronized String tokenOf(String userId) {
		User u = byId(userId);
		return u == null || u.tokens.isEmpty() ? null : u.tokens.get(u.tokens.size() - 1);
	}
}
