/*
 * Binds a scrolling screen made of an included header binding, two CuratedContentItemView sections
 * and a header image. These are driven by an EvvaVikRemoteViewModel handler and a RemoteTranslator
 * listener. Setters and LiveData callbacks set bits in dirtyFlags and request a rebind.
 * executeBindings takes a snapshot of the bits, then reads and re-registers only the LiveData
 * whose bits are set. It writes the views and finally runs the included binding. Clicks on the
 * header root and the header image pass through two numbered callbacks into
 * _internalCallbackOnClick, which reads the handler and listener at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import app.content.CuratedContentItems;
import app.evvavik.viewmodel.EvvaVikRemoteViewModel;
import app.ui.CuratedContentBinder;
import app.ui.adapters.ViewUtilsKt;
import co.vallenor.rest.data.model.ContentItem;
import co.vallenor.rest.domain.SubscriptionRepository;
import co.vallenor.rest.domain.model.Preset2;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView;
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikHomeFragment;

import java.util.List;


public class EvvaVikHomeBinding2 extends EvvaVikHomeBinding implements com.lornerel.rest.generated.callback.OnClickListener.Listener {

  private static final ViewDataBinding.IncludedLayouts includes;

  private static final SparseIntArray viewsWithIds;

  /**
   * Bits: 0x1 premiumAccess, 0x2 featured premium content, 0x4 content item, 0x8 included header,
   * 0x10 subscriber info, 0x20 basic content items, 0x40 premium recently played, 0x80 handler,
   * 0x100 listener, 0x200 full rebind. The value starts at -1 until the constructor's
   * invalidateAll sets it to 0x200. Bit 0x200 appears in every mask in executeBindings.
   */
  private long dirtyFlags = -1L;

  private final ScrollView scrollView;

  private final ConstraintLayout rootLayout;

  /**
   * Click listeners built in the constructor with source ids 2 and 1. Each one forwards its clicks
   * to _internalCallbackOnClick with that id.
   */
  private final View.OnClickListener callback2;

  private final View.OnClickListener callback1;

  static {
    // There are eight binding slots. Slot 1, the root layout, includes view_featured_premium,
    // whose binding is placed in slot 5.
    includes = new ViewDataBinding.IncludedLayouts(8);
    includes.setIncludes(1, new String[]{"view_featured_premium"}, new int[]{5}, new int[]{R.layout.view_featured_premium});
    viewsWithIds = new SparseIntArray();
    // The two guidelines are found by view id rather than by binding tag and land in slots 6 and
    // 7.
    viewsWithIds.put(R.id.start_margin_guideline, 6);
    viewsWithIds.put(R.id.end_margin_guideline, 7);
  }

  private EvvaVikHomeBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Seven local field slots match registration ids 0 to 6 in onFieldChange. Slot 3 is the
    // included header; the others are LiveData from the handler or the listener.
    super(bindingComponent, root, 7
        , (Guideline) bindings[7], (EvvaVikContentBinding) bindings[5]
        , (CuratedContentItemView) bindings[2], (CuratedContentItemView) bindings[3]
        , (Guideline) bindings[6], (ImageView) bindings[4]);
    // Registers the included header as a child binding before the tags are cleared and the first
    // pass is scheduled.
    this.setContainedBinding(this.headerBinding);
    this.firstItemView.setTag((Object)null);
    this.secondItemView.setTag((Object)null);
    this.scrollView = (ScrollView) bindings[0];
    this.scrollView.setTag((Object)null);
    this.rootLayout = (ConstraintLayout) bindings[1];
    this.rootLayout.setTag((Object)null);
    this.headerImage.setTag((Object)null);
    this.setRootTag(root);
    // The callbacks are built before invalidateAll, so the first full pass, with bit 0x200 set,
    // can attach them.
    this.callback2 = new com.lornerel.rest.generated.callback.OnClickListener(this, 2);
    this.callback1 = new com.lornerel.rest.generated.callback.OnClickListener(this, 1);
    this.invalidateAll();
  }


  @Override
  public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
    // Source id 1 comes from callback1 on the header root, and id 2 from callback2 on headerImage,
    // as wired in executeBindings.
    switch(sourceId)
    {
      case 1:
      {
        // localize variables for thread safety
        EvvaVikRemoteViewModel handler = this.handler;
        EvvaVikHomeFragment.RemoteTranslator listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // handler != null
        boolean handlerJavaLangObjectNull = false;



        // Nothing launches unless both the listener and the handler are set. A null
        // featured-content LiveData also skips the launch.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


          handlerJavaLangObjectNull = (handler) != (null);
          if (handlerJavaLangObjectNull) {




            LiveData<ContentItem> handlerFeaturedPremiumContent = handler.getFeaturedPremiumContent();
            if (handlerFeaturedPremiumContent != null) {



              // This may be null if the LiveData holds no value yet. The null is still passed to
              // launchContentItemActivity.
              ContentItem handlerFeaturedPremiumContentGetValue = handlerFeaturedPremiumContent.getValue();



              listener.launchContentItemActivity(handlerFeaturedPremiumContentGetValue);
            }
          }
        }
        break;
      }
      case 2:
      {
        // localize variables for thread safety
        EvvaVikHomeFragment.RemoteTranslator listener = this.listener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




          // Only the listener is needed for this click. With a null listener the click is ignored.
          listener.launchPaywall();
        }
        break;
      }
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each registration id maps to one bit: ids 0 to 6 set 0x1, 0x2, 0x4, 0x8, 0x10, 0x20 and 0x40
    // in that order. An unknown id returns false.
    switch (localFieldId) {
      case 0 :
        return this.onChangeIsReady((LiveData<Boolean>) object, fieldId);
      case 1 :
        return this.onChangeFeaturedData((LiveData<ContentItem>) object, fieldId);
      case 2 :
        return this.onChangeItemData((LiveData<ContentItem>) object, fieldId);
      case 3 :
        return this.onChangeIncludedItem((EvvaVikContentBinding) object, fieldId);
      case 4 :
        return this.onChangeItemStatus((LiveData<SubscriptionRepository.SubscriberInfo>) object, fieldId);
      case 5 :
        return this.onChangeBundleData((LiveData<CuratedContentItems>) object, fieldId);
      case 6 :
        return this.onChangeBundleList((LiveData<CuratedContentItems>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeIsReady(LiveData<Boolean> Object, int fieldId) {
    // Only fieldId 0 marks the bit. Other ids return false and leave dirtyFlags unchanged.
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeFeaturedData(LiveData<ContentItem> Object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemData(LiveData<ContentItem> Object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeIncludedItem(EvvaVikContentBinding includedItem, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeItemStatus(LiveData<SubscriptionRepository.SubscriberInfo> Object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBundleData(LiveData<CuratedContentItems> Object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBundleList(LiveData<CuratedContentItems> Object, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        this.dirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    // Forwards the owner to the header, so its LiveData values are observed on the same lifecycle
    // as this binding.
    super.setLifecycleOwner(lifecycleOwner);
    this.headerBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setHandler(EvvaVikRemoteViewModel Viewmodel) {
    // Bit 0x80 is in every mask that reads from the handler (0x281, 0x282, 0x3f4, 0x3d4, 0x280). A
    // new handler therefore re-reads and re-registers all of its values.
    this.handler = Viewmodel;
    synchronized(this) {
      this.dirtyFlags |= 0x80L;
    }
    this.notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  public void setListener(EvvaVikHomeFragment.RemoteTranslator Translator) {
    // Bit 0x100 covers the listener's two LiveData (masks 0x3a4 and 0x3d4), the header's listener
    // (0x300) and both CuratedContentBinder calls.
    this.listener = Translator;
    synchronized(this) {
      this.dirtyFlags |= 0x100L;
    }
    this.notifyPropertyChanged(25);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
      // A variable id this layout does not declare is ignored and reported with false.
      boolean variableSet = true;
      if (com.lornerel.rest.BR.handler == variableId) {
          setHandler((EvvaVikRemoteViewModel) variable);
      }
      else if (com.lornerel.rest.BR.listener == variableId) {
          setListener((EvvaVikHomeFragment.RemoteTranslator) variable);
      }
      else {
          variableSet = false;
      }
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The bits are read and cleared under the lock, so changes during this pass queue another
      // pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    boolean currentViewModelsubscriberInfoisHatchPremiumMember = false;
    LiveData<Boolean> currentViewModelpremiumAccess = null;
    LiveData<ContentItem> currentViewModelgetFeaturedPremiumContent = null;
    LiveData<SubscriptionRepository.SubscriberInfo> currentViewModelsubscriberInfo = null;
    LiveData<ContentItem> currentViewModelgetContentItem = null;
    ContentItem currentViewModelcontentItem = null;
    LiveData<CuratedContentItems> listenerGetBasicContentItems = null;
    CuratedContentItems listenerBasicContentItems = null;
    EvvaVikRemoteViewModel currentViewModel = this.handler;
    // true while premium access is not granted
    boolean currentViewModelpremiumAccessGetValueCurrentViewModelpremiumAccessGetValue = false;
    ContentItem currentViewModelgetFeaturedPremiumContentGetValue = null;
    LiveData<CuratedContentItems> listenerGetPremiumRecentlyPlayed = null;
    CuratedContentItems listenerPremiumRecentlyPlayed = null;
    boolean currentViewModelisFeatureEnabled = false;
    EvvaVikHomeFragment.RemoteTranslator listener = this.listener;
    List<Preset2> listenerPremiumRecentlyPlayedGetContentItems = null;
    boolean listenerPremiumRecentlyPlayedGetContentItemsIsEmpty = false;
    SubscriptionRepository.SubscriberInfo currentViewModelsubscriberInfoGetValue = null;

    // 0x3f7 covers every bit except 0x8. A change to the listener alone still enters here, because
    // the content-item read at 0x3f4 includes 0x100.
    if ((dirtyFlags & 0x3f7L) != 0) {


        // Example: a premiumAccess change sets 0x1. Only 0x281 and the outer 0x3f7 match, so
        // premiumAccess is re-read, headerImage visibility is recomputed, and every other block is
        // skipped.
        if ((dirtyFlags & 0x281L) != 0) {

            if (currentViewModel != null) {
              // read currentViewModel.premiumAccess
              currentViewModelpremiumAccess = currentViewModel.getPremiumAccess();
            }
            // A null LiveData or a null value unboxes to false, and the negation turns it into
            // true. In that case headerImage receives true from setVisibleOrGone.
            updateLiveDataRegistration(0, currentViewModelpremiumAccess);


            // read !currentViewModel.premiumAccess.getValue()
            currentViewModelpremiumAccessGetValueCurrentViewModelpremiumAccessGetValue = ViewDataBinding.safeUnbox(!ViewDataBinding.safeUnbox(currentViewModelpremiumAccess != null ? currentViewModelpremiumAccess.getValue() : null));
        }
        if ((dirtyFlags & 0x282L) != 0) {

            if (currentViewModel != null) {
              // read currentViewModel.featuredPremiumContent
              currentViewModelgetFeaturedPremiumContent = currentViewModel.getFeaturedPremiumContent();
            }
            updateLiveDataRegistration(1, currentViewModelgetFeaturedPremiumContent);


            if (currentViewModelgetFeaturedPremiumContent != null) {
              // read currentViewModel.featuredPremiumContent.getValue()
              currentViewModelgetFeaturedPremiumContentGetValue = currentViewModelgetFeaturedPremiumContent.getValue();
            }
        }
        // The content item feeds both sections, so its mask 0x3f4 is the union of their masks:
        // 0x3a4 | 0x3d4.
        if ((dirtyFlags & 0x3f4L) != 0) {

            if (currentViewModel != null) {
              // read currentViewModel.content
              currentViewModelgetContentItem = currentViewModel.getContentItem();
            }
            updateLiveDataRegistration(2, currentViewModelgetContentItem);


            if (currentViewModelgetContentItem != null) {
              // read currentViewModel.content.getValue()
              currentViewModelcontentItem = currentViewModelgetContentItem.getValue();
            }
        }
        // isHatchPremiumMember stays false when there is no handler, no LiveData or no value yet.
        if ((dirtyFlags & 0x3d4L) != 0) {

            if (currentViewModel != null) {
              // read currentViewModel.subscriberInfo
              currentViewModelsubscriberInfo = currentViewModel.getSubscriberInfo();
            }
            updateLiveDataRegistration(4, currentViewModelsubscriberInfo);


            if (currentViewModelsubscriberInfo != null) {
              // read currentViewModel.subscriberInfo.getValue()
              currentViewModelsubscriberInfoGetValue = currentViewModelsubscriberInfo.getValue();
            }


            if (currentViewModelsubscriberInfoGetValue != null) {
              // read currentViewModel.subscriberInfo.getValue().isHatchPremiumMember
              currentViewModelsubscriberInfoisHatchPremiumMember = currentViewModelsubscriberInfoGetValue.isHatchPremiumMember();
            }
        }
        // isFeatureEnabled is a plain call, not a LiveData value. It is re-read only when the
        // handler changes or on a full rebind.
        if ((dirtyFlags & 0x280L) != 0) {

            if (currentViewModel != null) {
                // read currentViewModel.isFeatureEnabled
                currentViewModelisFeatureEnabled = currentViewModel.isFeatureEnabled();
            }
        }
    }
    // The listener-side reads run even when the handler is null, because only the listener is
    // null-checked here.
    if ((dirtyFlags & 0x3f4L) != 0) {


        if ((dirtyFlags & 0x3a4L) != 0) {

            if (listener != null) {
              // read listener.getBasicContentItems()
              listenerGetBasicContentItems = listener.getBasicContentItems();
            }
            // Changes to this value arrive as id 5 through onChangeBundleData, which sets 0x20.
            updateLiveDataRegistration(5, listenerGetBasicContentItems);


            if (listenerGetBasicContentItems != null) {
              // read listener.getBasicContentItems().getValue()
              listenerBasicContentItems = listenerGetBasicContentItems.getValue();
            }
        }
        if ((dirtyFlags & 0x3d4L) != 0) {

            if (listener != null) {
              // read listener.getPremiumRecentlyPlayed()
              listenerGetPremiumRecentlyPlayed = listener.getPremiumRecentlyPlayed();
            }
            // Changes to this value arrive as id 6 through onChangeBundleList, which sets 0x40.
            updateLiveDataRegistration(6, listenerGetPremiumRecentlyPlayed);


            if (listenerGetPremiumRecentlyPlayed != null) {
              // read listener.getPremiumRecentlyPlayed().getValue()
              listenerPremiumRecentlyPlayed = listenerGetPremiumRecentlyPlayed.getValue();
            }


            // The flag is true when the list has items or when no list is available, because a
            // null list counts as not empty. A value holding zero items gives false.
            if ((dirtyFlags & 0x340L) != 0) {

                if (listenerPremiumRecentlyPlayed != null) {
                  // read listener.getPremiumRecentlyPlayed().getValue().getContentItems()
                  listenerPremiumRecentlyPlayedGetContentItems = listenerPremiumRecentlyPlayed.getContentItems();
                }


                // read !listener.getPremiumRecentlyPlayed().getValue().getContentItems().isEmpty()
                listenerPremiumRecentlyPlayedGetContentItemsIsEmpty = !(listenerPremiumRecentlyPlayedGetContentItems != null ? listenerPremiumRecentlyPlayedGetContentItems.isEmpty() : false);
            }
        }
    }

    // The click callbacks never change, so they are attached only on a full rebind.
    if ((dirtyFlags & 0x200L) != 0) {

      this.headerBinding.getRoot().setOnClickListener(this.callback1);
      this.headerImage.setOnClickListener(this.callback2);
    }
    if ((dirtyFlags & 0x282L) != 0) {

      // The header receives the current featured item, which is null when there is no handler or
      // no value yet.
      this.headerBinding.setItem(currentViewModelgetFeaturedPremiumContentGetValue);
    }
    if ((dirtyFlags & 0x300L) != 0) {

      // The header's listener is refreshed on a listener change or a full rebind (0x300).
      this.headerBinding.setListener(listener);
    }
    if ((dirtyFlags & 0x280L) != 0) {

      // With no handler, isFeatureEnabled stays false and setVisibleOrGone receives false for the
      // header root.
      ViewUtilsKt.setVisibleOrGone(this.headerBinding.getRoot(), currentViewModelisFeatureEnabled);
    }
    if ((dirtyFlags & 0x3a4L) != 0) {

      // The first section gets the content item, the listener's basic items and the listener. Its
      // other parameters are passed as null.
      CuratedContentBinder.bind(this.firstItemView, null, null, currentViewModelcontentItem, null, listenerBasicContentItems, listener);
    }
    if ((dirtyFlags & 0x340L) != 0) {

      // Example: a recently-played value with an empty list gives false here, while a null value
      // gives true.
      ViewUtilsKt.setVisibleOrGone(this.secondItemView, listenerPremiumRecentlyPlayedGetContentItemsIsEmpty);
    }
    if ((dirtyFlags & 0x3d4L) != 0) {

      // The second section also gets the premium-member flag. Its mask 0x3d4 includes 0x10, so a
      // subscriber change rebinds it.
      CuratedContentBinder.bind(this.secondItemView, null, currentViewModelsubscriberInfoisHatchPremiumMember, currentViewModelcontentItem, null, listenerPremiumRecentlyPlayed, listener);
    }
    if ((dirtyFlags & 0x281L) != 0) {

      ViewUtilsKt.setVisibleOrGone(this.headerImage, currentViewModelpremiumAccessGetValueCurrentViewModelpremiumAccessGetValue);
    }
    // The included header runs last, after its item, listener and visibility have been set above.
    ViewDataBinding.executeBindingsOn(this.headerBinding);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (this.dirtyFlags != 0) {
        return true;
      }
    }
    // The included header's pending work also counts, so a clean parent with a dirty header still
    // reports true.
    if (this.headerBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A full pass of this binding also fully rebinds the included header.
      this.dirtyFlags = 0x200L;
    }
    this.headerBinding.invalidateAll();
    super.requestRebind();
  }

  public EvvaVikHomeBinding2(DataBindingComponent bindingComponent, View root) {
    // Maps eight slots, indices 0 to 7, including the included header at 5 and the two guidelines
    // at 6 and 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
  }
}
