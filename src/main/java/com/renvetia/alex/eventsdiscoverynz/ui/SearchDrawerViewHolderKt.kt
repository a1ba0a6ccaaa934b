package com.renvetia.alex.eventsdiscoverynz.ui
