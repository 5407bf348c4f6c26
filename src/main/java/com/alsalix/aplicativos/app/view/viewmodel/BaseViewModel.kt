package com.alsalix.aplicativos.app.view.viewmodel

import androidx.lifecycle.ViewModel

// Base dos view models compartilhados entre as telas
abstract class BaseViewModel : ViewModel()
