/*
 * Binds PageboxPaginatedCarousel's title, background image and carousel fields to the views with
 * fixed ids through ButterKnife's finder, and reset sets those fields back to null.
 */
package flipboard.gui.item;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import flipboard.app.R;
import flipboard.gui.CarouselView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;

public class PageboxPaginatedCarousel$$ViewInjector implements ButterKnife.Injector<PageboxPaginatedCarousel> {
  /**
   * findRequiredView gets the field name for its error message when a view is missing; each found
   * view is cast to the field's type.
   */
  public void inject(Finder finder, PageboxPaginatedCarousel target, Object source)
  {
    target.pageboxCarouselTitleView = ((FLTextView)finder.findRequiredView(source, R.id.pagebox_carousel_title, "field 'pageboxCarouselTitleView'"));
    target.carouselBackgroundImageView = ((FLImageView)finder.findRequiredView(source, R.id.pagebox_carousel_background, "field 'carouselBackgroundImageView'"));
    target.carouselView = ((CarouselView)finder.findRequiredView(source, R.id.pagebox_carousel_view, "field 'carouselView'"));
  }

  public void reset(PageboxPaginatedCarousel target)
  {
    target.pageboxCarouselTitleView = null;
    target.carouselBackgroundImageView = null;
    target.carouselView = null;
  }
}
