package com.lenovo.safebox;

/**
 * Lists every video under external storage; the checked ones are added to the private folder.
 */
public class AddAutoVideoActivity extends AddAutoImageActivity {

    public AddAutoVideoActivity() {
        mImage = false;
    }
}
