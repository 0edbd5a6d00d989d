/*
 * Holds composable lambdas for the check screen: a list header item, an 80 dp shopping basket icon
 * and a delete icon for a row. Both icons take their content description from string resources.
 * Keeping them as object values lets callers reuse the same lambda instances.
 */
package de.tormetra.andorid.selfpickerstation.ui.check

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.tormetra.andorid.selfpickerstation.R

internal object ComposableSingletonsCheckScreenKt {
  /**
   * The LazyItemScope receiver lets this lambda be passed straight in as lazy list item content.
   */
  internal val headerItem: @Composable LazyItemScope.() -> Unit = {
    Header()
  }

  internal val shoppingBasketIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.ShoppingBasket,
      contentDescription = stringResource(R.string.shoppingbasketIcon),
      modifier = Modifier.size(80.dp)
    )
  }

  /**
   * The RowScope receiver fits row-scoped content slots such as a button's content.
   */
  internal val deleteIcon: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Filled.Delete,
      contentDescription = stringResource(R.string.deleteIconText)
    )
  }
}
