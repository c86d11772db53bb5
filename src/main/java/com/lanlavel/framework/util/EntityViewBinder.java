package com.lanlavel.framework.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds each declared field of an entity to the view whose R.id name equals the field name. For
 * example, a field "title" binds to R.id.title.
 */
public class EntityViewBinder {

	private Field[] fields;
	/**
	 * Static, so it is built once from the application's R$id and then shared by every instance.
	 */
	private static Map<String, Integer> gIdMap;

	ViewBinder binder;

	public interface ViewBinder {
		// binds the given data to the view and returns true if successful
		boolean setViewValue(View view, String entityName,
				Object entityValue, 
				Object entity, 
				View parentView, 
				int position);
	}

	public void setViewBinder(ViewBinder viewBinder) {
		this.binder = viewBinder;
	}

	public EntityViewBinder(Activity activity, Object entity) {
		// Child 0 of android.R.id.content is the root of the layout passed to setContentView.
		this(((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0), entity);
	}

	/**
	 * Builds the id map only; call bindEntityView later for each entity.
	 */
	public EntityViewBinder(Context context) {
		init(context);
	}

	public EntityViewBinder(View parentView, Object entity) {
		Context context = parentView.getContext();
		context = context.getApplicationContext();

		init(context);
		bindEntityView(parentView, entity, 0);
	}

	private void init(Context context) {
		if (null == gIdMap) {
			getResourceClass(context);
		}
	}

	private void getResourceClass(Context context) {
		String resouceClassName = context.getApplicationInfo().packageName
				+ ".R";
		String idClassName = resouceClassName + "$id";

		try {
			// Looks up R under the application's package name and keeps only its nested id class.
			Class<?> clazz = Class.forName(resouceClassName);
			for (Class c : clazz.getClasses()) {
				if (idClassName.equals(c.getName())) {
					initIdSet(c);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// No R under that package: an empty map, so no field finds a view.
			gIdMap = new HashMap<String, Integer>();
		}
	}

	private void initIdSet(Class clazz) {
		try {
			gIdMap = new HashMap<String, Integer>();

			for (Field field : clazz.getFields()) {
				// R.id fields are static, so the argument to get is ignored. Each int is boxed as
				// an Integer.
				gIdMap.put(field.getName(), (Integer) field.get(clazz));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void bindEntityView(View parentView, Object entity,
			int position) {
		// The field list is cached from the first entity's class, so later entities must be of
		// that same class. getDeclaredFields leaves out inherited fields.
		initFiled(entity);
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String entityName = field.getName();
			// A field with no matching id gets a null view. It still goes to the ViewBinder, but
			// the default binding skips it.
			View view = findViewByEntityName(parentView, entityName);
			try {
				// Allows private fields to be read.
				field.setAccessible(true);
				Object entityValue = field.get(entity);
				bindView(view, entityName, entityValue, entity, parentView,
						position);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	private void initFiled(Object entity) {
		if (null == fields) {
			Class clazz = entity.getClass();
			fields = clazz.getDeclaredFields();
		}
	}

	private View findViewByEntityName(View parentView, String entityName) {
		// Looks up the id in the map before calling findViewById, so an unknown name returns null.
		return gIdMap.get(entityName) != null ? parentView
				.findViewById(gIdMap.get(entityName)) : null;
	}

	/**
	 * Called when a view is requested for a specific data.
	 * <p>
	 * If {@link ViewBinder} has been set using
	 * {@link #setViewBinder(ViewBinder)}:
	 * {@link ViewBinder#setViewValue(View, String, Object, Object, View, int)}
	 * is invoked. If the returned value is true, binding has occured. If the
	 * returned value is false and the view to bind is a TextView,
	 * {@link #setViewText(TextView, String)} is invoked. If the returned value
	 * is false and the view to bind is an ImageView,
	 * {@link #setViewImage(ImageView, int)} is invoked. If no appropriate
	 * binding can be found, an {@link IllegalStateException} is thrown.
	 * 
	 * @param view
	 *            the view to bind the data to
	 * @param entityName
	 *            the name of the entity field
	 * @param entityValue
	 *            the data to bind to the view
	 * @param entity
	 *            the entity holding the field
	 * @param parentView
	 *            the view containing the view to bind
	 * @param position
	 *            the position passed on to the ViewBinder
	 * 
	 * @see #setViewImage(ImageView, int)
	 * @see #setViewText(TextView, String)
	 */
	public void bindView(View view, String entityName, Object entityValue, Object entity, View parentView, int position) {

		boolean bound = false;
		// The custom binder is asked first, even when view is null; returning true skips every
		// default below.
		if (binder != null) {
			bound = binder.setViewValue(view, entityName, entityValue, entity, parentView,
					position);
		}

		if (view != null) {
			// A null value binds as empty text; the second check covers a toString that returns
			// null.
			String text = entityValue == null ? "" : entityValue.toString();
			if (text == null) {
				text = "";
			}

			if (!bound) {
				if (view instanceof Checkable) {
					// A Boolean checks or unchecks the view. Any other value falls back to text if
					// the Checkable is a TextView, and otherwise throws.
					if (entityValue instanceof Boolean) {
						((Checkable) view).setChecked((Boolean) entityValue);
					} else if (view instanceof TextView) {
						// Note: keep the instanceof TextView check at the
						// bottom of these
						// ifs since a lot of views are TextViews (e.g.
						// CheckBoxes).
						setViewText((TextView) view, text);
					} else {
						throw new IllegalStateException(
								view.getClass().getName()
										+ " should be bound to a Boolean, not a "
										+ (entityValue == null ? "<unknown type>"
												: entityValue.getClass()));
					}
				} else if (view instanceof TextView) {
					// Note: keep the instanceof TextView check at the bottom of
					// these
					// ifs since a lot of views are TextViews (e.g.
					// CheckBoxes).
					setViewText((TextView) view, text);
				} else if (view instanceof ImageView) {
					// An Integer is taken as a drawable resource id; anything else goes through
					// its string form.
					if (entityValue instanceof Integer) {
						setViewImage((ImageView) view,
								((Integer) entityValue).intValue());
					} else {
						setViewImage((ImageView) view, text);
					}
				} else {
					// Views that are not Checkable, TextView or ImageView cannot be bound by
					// default and throw.
					throw new IllegalStateException(
							view.getClass().getName()
									+ " is not a "
									+ " view that can be bounds by this SimpleAdapter");
				}
			}
		}
	}

	/**
	 * Called by bindView() when the set of data to convert to a view is of type
	 * Integer.
	 * 
	 * By default, the value will be used as the resource id of an image to use.
	 * Calls ImageView.setImageResource(int).
	 * 
	 * @param v
	 *            ImageView to receive an image.
	 * @param value
	 *            the value retrieved from the data set
	 * 
	 * @see #setViewImage(ImageView, String)
	 */
	public void setViewImage(ImageView v, int value) {
		v.setImageResource(value);
	}

	/**
	 * Called by bindView() when the set of data to convert to a view is not of
	 * type Integer.
	 * 
	 * By default, the value will be used as the URI of an image to use. Calls
	 * ImageView.setImageURI(Uri).
	 * 
	 * @param v
	 *            ImageView to receive an image.
	 * @param value
	 *            the value retrieved from the data set. This can be used as a
	 *            URI if it passes the Uri.parse() if it as a resourceId that
	 *            Integer.parseInt() can use
	 * 
	 * @see #setViewImage(ImageView, int)
	 */
	public void setViewImage(ImageView v, String value) {
		try {
			// A numeric string is used as a resource id; any other string is parsed as a URI.
			v.setImageResource(Integer.parseInt(value));
		} catch (NumberFormatException nfe) {
			v.setImageURI(Uri.parse(value));
		}
	}

	/**
	 * Called by bindView() when the data has to be set as the text of a View.
	 * Any data type is allowed for binding. However, the data is always
	 * converted to a String before being sent to the setViewText method.
	 * 
	 * By default, this method calls TextView.setText(String).
	 * 
	 * @param v
	 *            TextView to receive text
	 * @param text
	 *            the text to be set for the TextView
	 */
	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

}
