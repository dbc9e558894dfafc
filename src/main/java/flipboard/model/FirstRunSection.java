/*
 * Plain JsonSerializable data holder for one section entry: text, identifiers, image names, a
 * color string and flags. All fields are public, and unset ones stay null or false.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;

public class FirstRunSection extends JsonSerializable {

    public String title;

    public String description;

    public String remoteid;

    public String imageURL;

    public String feedType;

    public String selectedImageName;

    public String unselectedImageName;

    public boolean preselected;

    public String selectedBackgroundColor;

    public boolean selectedIfNoCategoryPicker;

    public String selectedPhotoImageName;

    public String unselectedPhotoImageName;

    public String maskImageName;

    public String position;

    public String keywords;

}
